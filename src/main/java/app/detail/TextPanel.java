/*
 * Shows a text resource in a TextView of an inflated layout. The constructors chain from the
 * public one, which inflates layoutText and uses Ids.idTextView, down to the package-private one,
 * which takes any view and text view id.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.Ids;
import app.res.Layouts;

public class TextPanel extends BaseRow {
    private final TextView textView;

    @SuppressLint("InflateParams")
    public TextPanel(LayoutInflater inflater, RowListener rowListener, int id) {
        this(inflater.inflate(Layouts.layoutText, null), rowListener, id);
    }

    private TextPanel(View view, RowListener rowListener, int id) {
        this(view, rowListener, Ids.idTextView, id);
    }

    /**
     * A tvId of 0 skips the lookup, so textView stays null and null is what gets passed to
     * setTextOrEmpty. Any other id is searched in the given view.
     */
    TextPanel(View view, RowListener rowListener, int tvId, int id) {
        super(view, rowListener);
        TextView textView = null;
        if(tvId != 0) {
            textView = this.view.findViewById(tvId);
        }
        this.textView = textView;
        setTextOrEmpty(textView, id);
    }
}
