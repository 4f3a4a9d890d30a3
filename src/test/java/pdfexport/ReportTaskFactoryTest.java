/*
 * Builds the PDF report for a project from ProjectManagers.fresh through ReportTaskFactory. One
 * run is local, with no additional data, and one is online against a ReportServer started on the
 * port of the report_server_url string. Setup fills the customer, craftsman and site text
 * questions. The PDF is read as ISO-8859-1 so that its text operators can be matched with plain
 * string searches. The online test also checks the form the server received and that the first
 * embedded page image is not blank.
 */
package pdfexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import app.dialog.Project;
import app.dialog.ProjectManagers;
import app.form2.IntegerField;
import app.form2.TextField;
import app.prefs.StorageLocation;
import app.protocol.ProtocolConstants;
import app.util.Cancellable;
import app.util2.AppContextHolder;
import app.util2.ParcelableStatus;
import app.util2.Triple;
import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskFactoryTest {
	private Context context;
	private Project project;
	private ReportServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		project = ProjectManagers.fresh(context).getActiveProject();
		// Map.of has no fixed iteration order, which does not matter because each entry fills its
		// own question with the same four parts.
		for (java.util.Map.Entry<app.protocol.Key, String> entry : Map.of(
				ProtocolConstants.customerNameKey, "Erika Muster", ProtocolConstants.craftsmanNameKey, "Heizung Meier",
				ProtocolConstants.ADDRESS_COPY, "Haus Muster").entrySet()) {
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
		// The Triple carries the request, 0 and a Project.ProjectPdfHandler, and execute gets an
		// empty Cancellable and null.
		return new ReportTaskFactory(new Triple<>(request, 0, new Project.ProjectPdfHandler()))
				.execute(new Cancellable() {
				}, null);
	}

	private static String read(File file) throws Exception {
		// ISO-8859-1 maps each byte to one char, so character offsets equal byte offsets and the
		// image bytes survive being turned back into bytes later.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	// the report draws a label and then its value: the value is the next text in the PDF
	private static boolean shows(String pdf, String label, String value) {
		// The label in parentheses must be followed by Tj ET, a newline, BT, any text without a
		// parenthesis, and then the value. Since only the start of the value is matched, 142 m² is
		// found even with more text after it in the same string.
		return Pattern.compile("\\(" + Pattern.quote(label) + "\\) Tj ET\nBT [^(]*\\(" + Pattern.quote(value)).matcher(pdf).find();
	}

	@Test
	public void localPdfShowsTheAnswersUnderTheirLabelsAndTheWatermark() throws Exception {
		// answered on the page "Gebäude und Heizlast", as the number fields store them
		((IntegerField) project.getQuestion(ProtocolConstants.BUILDING_YEAR)).setValue(1968);
		((IntegerField) project.getQuestion(ProtocolConstants.LIVING_AREA)).setValue(142);
		final String pdf = read(runReport(null, "local.pdf"));
		assertTrue(pdf.startsWith("%PDF"));
		// Splitting on the page marker and subtracting one counts its occurrences, which must be
		// at least five.
		assertTrue(pdf.split("/Type /Page /Parent").length - 1 >= 5);
		assertTrue(pdf.contains("(Nicht lizenziert)"));
		assertTrue(shows(pdf, "Auftraggeber", "Erika Muster"));
		assertTrue(shows(pdf, "Fachbetrieb", "Heizung Meier"));
		assertTrue(shows(pdf, "Anlagenstandort", "Haus Muster"));
		assertTrue(shows(pdf, "Baujahr des Gebäudes", "1968"));
		assertTrue(shows(pdf, "Beheizte Fläche", "142 m²"));
		// the feedback page's signature row: the date over its caption, then the owner's signature
		assertTrue(shows(pdf, "Datum", "Unterschrift Eigentümer"));
		// the scoring table's row 1.4 "slightly oversized" with its points
		assertTrue(shows(pdf, "Leistung leicht überdimensioniert", "12"));
		// A local run posts nothing, so the server holds no form.
		assertEquals(null, server.getLastForm());
	}

	// page bitmaps hold pixels only under native graphics
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onlineReportPostsItsPagesEncryptedAndDownloadsThePdf() throws Exception {
		final String pdf = read(runReport("Heizungscheck", "online.pdf"));
		final Map<String, String> form = server.getLastForm();
		assertTrue(form.get("xml").contains("http://schemas.telerik.com/reporting/2012/3"));
		assertEquals("Heizungscheck", form.get("reportTitle"));
		assertEquals("true", form.get("useShortcuts"));
		assertTrue(form.get("name").startsWith("Android-"));
		// the server decrypts each posted page and draws it on a page of its PDF
		final int posted = form.get("xml").split("<k a1=\"true\"").length - 1;
		assertTrue(posted >= 5);
		assertEquals(posted, pdf.split("/Type /Page /Parent").length - 1);
		// Each posted page must give exactly one PDF page and one image.
		assertEquals(posted, pdf.split("/Subtype /Image").length - 1);
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Title (Heizungscheck)"));
		// the first page's picture holds the drawn report, not a blank sheet
		final int start = pdf.indexOf("stream\n", pdf.indexOf("/Subtype /Image")) + 7;
		final BufferedImage page = ImageIO.read(new ByteArrayInputStream(pdf.substring(start, pdf.indexOf("\nendstream", start)).getBytes(StandardCharsets.ISO_8859_1)));
		int dark = 0;
		// Every fourth pixel is sampled in both directions, and a low byte of the RGB value, its
		// blue channel, below 128 counts as dark. For a page of 800 × 1000 pixels that is 200 ×
		// 250 = 50000 samples, of which more than 100 must be dark.
		for (int y = 0; y < page.getHeight(); y += 4) {
			for (int x = 0; x < page.getWidth(); x += 4) {
				dark += (page.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
			}
		}
		assertTrue(dark > 100);
	}
}
