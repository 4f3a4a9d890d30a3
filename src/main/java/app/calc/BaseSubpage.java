/*
 * Supplies defaults that each subpage can override: an empty primary action, no confirm button,
 * dismissible, a confirm returning false and an OK text of 0, so only the title must be given.
 */
package app.calc;

import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.CsSubpageType;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

import app.util.StringUtils;

public abstract class BaseSubpage
extends CsSubpageType {

	protected BaseSubpage(
		final AbstractSubpageActivity<?>host
	){
		super( host );
	}

	public int getOkText() { return 0; }

	@Override
	protected void onPrimaryAction(
		final int requestCode,
		final Object extra
	){
	}
	
	public abstract String getTitle();
	

	public boolean hasConfirmButton() { return false; }

	public boolean isDismissible() { return true; }

	public boolean onConfirm() { return false; }

	public final void showHtmlMessage(
		final String message
	){
		UiSubpageActivity host =
			(UiSubpageActivity) getHost();
		// With no host the message is dropped; otherwise it is shortened to 21 and shown as the
		// header title.
		if( host != null ) {
			host.setHeaderTitle(
				StringUtils.truncate(
					message,
					21,
					true
				)
			);
		}
	}
}
