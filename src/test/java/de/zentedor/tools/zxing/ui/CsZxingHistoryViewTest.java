/*
 * Checks the scan history list: a telephone scan is added to QrHistory through handleScan, then
 * CsZxingHistoryView loads the history, a tap on the first row dials the number, and a long press
 * confirmed in the dialog removes the row. The count is taken after loading, so entries left over
 * from other scans do not matter; the adapter and the stored history must both shrink by one.
 */
package de.zentedor.tools.zxing.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.docs.QrHistory;
import app.scan.ScanResultHandler;
import barcode.parsed.ResultHandlerFactory;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.zvplan.app.R;

@RunWith(RobolectricTestRunner.class)
public class CsZxingHistoryViewTest {
	public static class Host extends BaseActivity {
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
			setContentView(R.layout.lay_qr_ov);
		}
	}

	@Test
	public void tapOpensTheEntryAndLongPressDeletesIt() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		Result scan = new Result("tel:+49301234567", null, null, BarcodeFormat.QR_CODE);
		QrHistory.getInstance(host, ScanResultHandler.getHistory()).handleScan(host, scan, ResultHandlerFactory.create(host, scan), null);
		// Clears any activities started while the scan was handled, so the next one read is the
		// one started by the tap.
		shadowOf(host).clearNextStartedActivities();

		CsZxingHistoryView list = host.findViewById(R.id.zhvQrOvHistoryView);
		list.loadHistory(host, ScanResultHandler.getHistory());
		int count = list.getAdapter().getCount();
		// A row view is taken from the adapter because the list has not been laid out; the dial
		// assertion shows that position 0 holds the entry just added.
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:+49301234567", started.getDataString());

		// The long-click listener is called directly, and the delete is confirmed in the dialog it
		// opens.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The adapter and a fresh read of the stored history must both hold one entry fewer.
		assertEquals(count - 1, list.getAdapter().getCount());
		assertEquals(count - 1, QrHistory.getInstance(host, ScanResultHandler.getHistory()).listItems(QrHistory.SortOrder.otAscending).size());
	}
}
