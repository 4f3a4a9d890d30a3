/*
 * Inflates an image preview layout and fills its title text, image and badge; clicks on the row
 * reach the row listener through BaseRow. The title starts with fixed four-line text until
 * setTitleText replaces it, and setImageStream scales the given stream into the image view. When
 * no stream is given, it shows a bundled placeholder image instead.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;
import res.IconRes;
import res.IdRes;
import res.LayoutRes;
import app.util2.FileUtils;

import java.io.InputStream;

/**
 * Row showing an image next to a text block, with a badge icon.
 */
@SuppressWarnings("unused")
public final class ImagePreviewRow extends BaseRow {

    private final TextView titleView;
    private final ImageView imageView;
    private final ImageView badgeView;

    /**
     * Construct image preview row.
     *
     * @param inflater inflater to get layout
     * @param rowListener listener to respond to row click
     */
    @SuppressLint("InflateParams")
    public ImagePreviewRow(LayoutInflater inflater, RowListener rowListener) {
        // The inflated view becomes BaseRow's root, so the lookups below search it through the
        // inherited view field.
        super(inflater.inflate(LayoutRes.imagePreviewLayout, null), rowListener);
        this.titleView = view.findViewById(IdRes.imageTitleId);
        this.imageView = view.findViewById(IdRes.imageId);
        this.badgeView = view.findViewById(IdRes.badgeId);
        titleView.setText("Name\nArtNr\nDN\nBauform");

        ViewUtils.setVisibleOrGone(badgeView, true);
    }

    public final void setImageStream(Context context, InputStream stream) {
        if (stream != null) {
            ViewUtils.setImageFromStreamScaled(imageView, stream, true);
        } else {
            // With no stream, the placeholder raw resource is opened and scaled the same way
            // instead.
            ViewUtils.setImageFromStreamScaled(imageView, FileUtils.openRawResource(context, IconRes.placeholder), true);
        }
    }

    public final void setTitleText(String text, boolean html) {
        ViewUtils.setTextFormatted(titleView, text, html);
    }
}
