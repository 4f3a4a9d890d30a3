package pdfexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.dialog.Project;
import app.dialog.ProjectManagers;
import app.form2.TextField;
import app.prefs.StorageLocation;
import app.protocol.FieldKeys;
import app.util.Cancellable;
import app.util2.AppContextHolder;
import app.util2.ParcelableStatus;
import app.util2.Triple;
import pdfengine.ShadowPdfDocument;
import pdfengine.ShadowTextPaint;
import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfDocument.class, ShadowTextPaint.class})
public class ReportTaskFactoryTest {
	private Context context;
	private ReportServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Project project = ProjectManagers.fresh(context).getActiveProject();
		for (java.util.Map.Entry<app.protocol.Key, String> entry : Map.of(
				FieldKeys.CONTACT_PRIMARY, "Erika Muster", FieldKeys.CONTACT_SECONDARY, "Heizung Meier").entrySet()) {
			final TextField field = (TextField) project.getQuestion(entry.getKey());
			field.setFirstPart(entry.getValue());
			field.setSecondPart("Hauptstr. 1");
			field.setThirdPart("12345 Musterstadt");
			field.setFourthPart("0123 456789");
		}
		// The report server setting (string report_server_url) names this machine; the stand-in listens there.
		server = new ReportServer(java.net.URI.create(context.getString(de.zentedor.zvplan.app.R.string.report_server_url)).getPort());
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private File runReport(String additionalData, String fileName) throws Exception {
		final ParcelableStatus target = new ParcelableStatus().set(StorageLocation.stExternalCache, "pdfreport", fileName);
		final ReportRequest request = new ReportRequest(new AppContextHolder(context), additionalData, target, "ZVPLANAndroid");
		return new ReportTaskFactory(new Triple<>(request, 0, new Project.ProjectPdfHandler()))
				.execute(new Cancellable() {
				}, null);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void localPdfHasPagesAndTheWatermarkWhenUnlicensed() throws Exception {
		final File file = runReport(null, "local.pdf");
		final String pdf = read(file);
		assertTrue(pdf.startsWith("%PDF"));
		assertTrue(pdf.split("/Type /Page /Parent").length - 1 >= 5);
		assertTrue(pdf.contains("(Nicht lizenziert)"));
		assertTrue(pdf.contains("Erika Muster"));
		assertEquals(null, server.getLastForm());
		new Project.ProjectPdfHandler().onChanged(context, file);
		final Intent chooser = shadowOf((Application) context).getNextStartedActivity();
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("local.pdf"));
	}

	@Test
	public void onlineReportPostsTheReportXmlAndDownloadsThePdf() throws Exception {
		final String pdf = read(runReport("Heizungscheck", "online.pdf"));
		final Map<String, String> form = server.getLastForm();
		assertTrue(form.get("xml").contains("http://schemas.telerik.com/reporting/2012/3"));
		assertEquals("Heizungscheck", form.get("reportTitle"));
		assertEquals("true", form.get("useShortcuts"));
		assertTrue(form.get("name").startsWith("Android-"));
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("Report Android-"));
	}
}
