package app.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.zentedor.tools.ui.ViewUtils;

/**
 * panel whose view is inflated from a layout resource
 * <p/>
 * <i>If specific behaviour and non constant resources are needed,
 * override onViewCreated and there handle the views. See {@link #onViewCreated(Context, View)}.</i>
 */
public abstract class LayoutPanel extends ParcelablePanel {

	/**
	 * Final, so subclasses only supply the layout resource; per-view setup belongs in
	 * onViewCreated, which ensureView calls once.
	 */
	@Override
	protected final View createView( Context context, ViewGroup parent ) {
		return ViewUtils.inflate( context, getLayoutResource( context ), parent );
	}

	/**
	 * get layout resource
	 */
	protected abstract int getLayoutResource( Context context );
}
