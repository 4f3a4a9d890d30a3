/*
 * Callback for span clicks that receives the clicked view and an action object. The nested action
 * types add no members and differ only by class, and each carries an optional Bundle set through
 * setExtras.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.View;

public interface SpanClickListener {
    boolean onSpanClick(View v, SpanActionBase spanActionBase);

    public abstract class SpanActionBase {
        /**
         * Package-private and null until setExtras runs, so only code in this package can read it.
         */
        Bundle extras;
        public void setExtras(Bundle bundle) {
            extras = bundle;
        }
    }

    public final class ClickAction extends SpanActionBase {
    }

    public final class CollapseAction extends SpanActionBase {
    }

    public final class ExpandAction extends SpanActionBase {
    }

    public final class DismissAction extends SpanActionBase {
    }

    public final class FocusAction extends SpanActionBase {
    }

    public final class ScrollBackwardAction extends SpanActionBase {
    }

    public final class ScrollForwardAction extends SpanActionBase {
    }
}
