package base;

import app.ui.base.IntentRequest;
import de.zentedor.tools.ui.BaseActivity;

/**
 * A list adapter that is told when a modal opened from its list returns a result.
 */
public interface ModalCloseCallback {
	/**
	 * Returns true when the result was handled.
	 */
	boolean onModalClosed(BaseActivity activity, int modalId, int extra, IntentRequest intent);
}
