/*
 * Shows a camera view that scans codes and routes decoded results and intents to the
 * ScanResultHandler instance. onSecondaryAction finds and sets up the view, and onPrimaryAction
 * and resumeSubpage attach the listeners.
 */
package app.calc;

import app.scan.ScanResultHandler;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;
import de.zentedor.zvplan.app.R;

public final class ZxingScanPage extends BaseSubpage {
	
	private CsZxingCameraView cameraView;

	public ZxingScanPage(AbstractSubpageActivity<?> host) {
		super(host);
	}

	@Override
	protected final void onPrimaryAction(int primaryActionCode, Object data) {
		attachDecodeListeners();
	}

	/**
	 * Does nothing while cameraView is null, so it is safe to call before onSecondaryAction has
	 * run.
	 */
	private final void attachDecodeListeners() {
		if (cameraView != null) {
			ScanResultHandler scanHandler = ScanResultHandler.getInstance();
			cameraView.setDecodeListener(scanHandler);
			cameraView.setIntentListener(scanHandler);
		}
	}

	@Override
	public String getTitle() {
		return getString(R.string.qrscanner);
	}

	@Override
	public boolean isDismissible() {
		return false;
	}

	@Override
	protected final void onExecute(Object data) {}

	@Override
	public final void resumeSubpage() {
		super.resumeSubpage();
		attachDecodeListeners();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.cs_lay_simple_zxing_cam_view;
	}

	@Override
	protected final void onSecondaryAction(final int secondaryActionCode, Object data) {
		cameraView = (CsZxingCameraView) findViewInLayout(R.id.cs_zxcvSimple);
		cameraView.setup(getHost(), 45064, true, true);
	}
}
