/*
 * Subpage with a button that opens the QR scanner. When built with showHistory, it also shows a
 * history list filled from ScanResultHandler.getHistory(). onSecondaryAction looks up both views
 * and hides the history when it is off; the list is reloaded on primary action and on resume.
 */
package app.calc;

import android.view.View;
import android.widget.Button;

import app.scan.ScanResultHandler;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.zxing.ui.CsZxingHistoryView;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

public final class QrScannerPage extends BaseSubpage implements View.OnClickListener {

	/**
	 * The button that opens the QR scanner.
	 */
	private Button scanButton;

	/**
	 * Set once in the constructor; false hides the history view and skips every reload.
	 */
	private final boolean showHistory;

	private CsZxingHistoryView historyView;

	public QrScannerPage(AbstractSubpageActivity<?> host, boolean showHistory) {
		super(host);
		this.showHistory = showHistory;
	}

	/**
	 * Skipped when history is off or the view was not found in the layout.
	 */
	private final void refreshHistory() {
		if (showHistory && historyView != null) {
			historyView.loadHistory(getHost(), ScanResultHandler.getHistory());
		}
	}

	@Override
	protected final void onPrimaryAction(int code, Object extraData) {
		refreshHistory();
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
	protected final int getLayoutId() {
		return R.layout.lay_qr_ov;
	}

	@Override
	protected final void onExecute(Object extraData) {

	}

	@Override
	public final void onClick(View v) {
		if (v == scanButton) {
			UiSubpageActivity.openQrScanner(getContext());
			return;
		}
	}

	@Override
	public final void resumeSubpage() {
		refreshHistory();
	}

	@Override
	protected final void onSecondaryAction(int code, Object extraData) {
		scanButton = findButton(R.id.btnQrScanner);
		scanButton.setOnClickListener(this);
		historyView = (CsZxingHistoryView) findViewInLayout(R.id.zhvQrOvHistoryView);
		if (historyView != null && !showHistory) {
			historyView.setVisibility(View.GONE);
		}
	}
}
