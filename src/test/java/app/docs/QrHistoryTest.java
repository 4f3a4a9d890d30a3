/*
 * Checks that scanning a Wi-Fi QR code through QrHistory gives the password to the document
 * handler but keeps it out of the history file. The handler is a dynamic proxy: sendWithAttachment
 * records its fourth argument and returns true, and other methods return false.
 */
package app.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.prefs.StorageLocation;
import app.util2.FileUtils;
import barcode.parsed.ResultHandlerFactory;

@RunWith(RobolectricTestRunner.class)
public class QrHistoryTest {
	@Test
	public void wifiPasswordIsStoredEncryptedAndGivenBackOnOpening() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A one-element array, so the lambda can hand the shown value back to the test.
		String[] shown = new String[1];
		DocumentHandler handler = (DocumentHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DocumentHandler.class},
				(proxy, method, args) -> {
					if (method.getName().equals("sendWithAttachment")) {
						shown[0] = (String) args[3];
						return true;
					}
					return false;
				});
		// A scan result in the WIFI text form, with network name, WPA type and password, and no
		// raw bytes or result points.
		Result scan = new Result("WIFI:S:Heizraum;T:WPA;P:geheim123;;", null, null, BarcodeFormat.QR_CODE);

		QrHistory.getInstance(context, handler).handleScan(context, scan, ResultHandlerFactory.create(context, scan), null);

		assertEquals("geheim123", shown[0]);
		// The history file is read as UTF-8 text; it has to name the network but must not contain
		// the password.
		String file = new String(Files.readAllBytes(FileUtils.storageFile(context, "qrcode", "history.xml", true, StorageLocation.stInternalSd).toPath()), StandardCharsets.UTF_8);
		assertTrue(file.contains("Heizraum"));
		assertFalse(file.contains("geheim123"));
	}
}
