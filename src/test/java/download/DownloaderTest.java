package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import app.prefs.StorageLocation;
import app.util.Cancellable;
import app.util.StringUtils;
import app.util2.AppContextHolder;
import app.util2.StreamUtils;
import http.form.UrlEncodedForm;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	private static final String PDF = "%PDF-1.4 report";
	/**
	 * The same XML body is served as text/html on /page.xml and as application/xml on /create.
	 */
	private static final String XML = "<r>http://127.0.0.1/x.pdf</r>";

	private HttpServer server;
	private String base;
	private String postedBody;
	private String postedType;
	private final Context context = RuntimeEnvironment.getApplication();
	private final Cancellable job = new Cancellable() {};

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and the base URL below is built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report.pdf", ex -> reply(ex, 200, "application/pdf", PDF.getBytes(StringUtils.UTF8), false));
		server.createContext("/packed.pdf", ex -> reply(ex, 200, "application/pdf", gzip(PDF), true));
		server.createContext("/missing.pdf", ex -> reply(ex, 404, "text/plain", "no".getBytes(StringUtils.UTF8), false));
		server.createContext("/page.xml", ex -> reply(ex, 200, "text/html", XML.getBytes(StringUtils.UTF8), false));
		server.createContext("/create", ex -> {
			postedType = ex.getRequestHeaders().getFirst("Content-Type");
			postedBody = StreamUtils.readToString(ex.getRequestBody());
			reply(ex, 200, "application/xml", XML.getBytes(StringUtils.UTF8), false);
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body, boolean gzip) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (gzip) ex.getResponseHeaders().set("Content-Encoding", "gzip");
		// sendResponseHeaders with the body length sets Content-Length and must come before
		// writing the body. Closing the body stream ends the exchange.
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the gzip stream writes its trailer, so the bytes are only complete after the try
		// block.
		try (GZIPOutputStream os = new GZIPOutputStream(bytes)) {
			os.write(text.getBytes(StringUtils.UTF8));
		}
		return bytes.toByteArray();
	}

	private FileDownloader<Integer> fileDownloader(String path) {
		FileDownloader<Integer> downloader = new FileDownloader<Integer>(context, false, PageSize.DEFAULT);
		// The file goes to internal storage under dl/ as out.pdf, and the test checks this name on
		// the returned file.
		downloader.setStorage(StorageLocation.stInternalSd, "dl/", "out.pdf").setOverwrite().setUrl(base + path);
		return downloader;
	}

	private StreamLoader streamLoader(String path) {
		StreamLoader loader = new StreamLoader(new AppContextHolder(context), PageSize.SIZES);
		// The form test reads the stream load returns after load has finished.
		loader.disableStreamClose();
		loader.setUrl(base + path);
		return loader;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StringUtils.UTF8);
	}

	@Test
	public void fileDownloadWritesFileAndReportsProgress() throws IOException {
		// An array lets the anonymous listener keep the last current and total values it was
		// given.
		final long[] progress = new long[2];
		FileDownloader<Integer> downloader = fileDownloader("/report.pdf");
		downloader.setListener(new ProgressListener<Integer>() {
			@Override public void onProgress(BaseDownloader<Integer> loader, long current, long total) { progress[0] = current; progress[1] = total; }
			@Override public void onFileSaved(BaseDownloader<Integer> loader, File file) {}
			@Override public void onFileReady(BaseDownloader<Integer> loader, File file) {}
		});
		File file = downloader.startWith(job);
		assertEquals(PDF, read(file));
		assertEquals("out.pdf", file.getName());
		// The body is ASCII, so its 15 characters are also its 15 bytes, and both the final
		// progress and the total must reach that.
		assertEquals(PDF.length(), progress[0]);
		assertEquals(PDF.length(), progress[1]);
	}

	@Test
	public void gzipContentIsDecoded() throws IOException {
		// The server sends compressed bytes with Content-Encoding gzip, and the saved file must
		// hold the plain text.
		assertEquals(PDF, read(fileDownloader("/packed.pdf").startWith(job)));
	}

	@Test
	public void errorStatusBecomesError() {
		FileDownloader<Integer> downloader = fileDownloader("/missing.pdf");
		// A 404 gives no file, and the error's display text carries the status code.
		assertNull(downloader.startWith(job));
		assertTrue(downloader.getError().getDisplayText(context).contains("404"));
	}

	@Test
	public void rejectedContentTypeGivesNoStream() {
		StreamLoader loader = streamLoader("/page.xml");
		// /page.xml answers as text/html, which this loader, built with PageSize.SIZES, refuses:
		// it returns no stream and sets an error.
		assertNull(loader.load(job, false));
		assertNotNull(loader.getError());
	}

	@Test
	public void formIsPostedUrlEncoded() {
		StreamLoader loader = streamLoader("/create");
		UrlEncodedForm form = new UrlEncodedForm(SpaceEncoding.SPACE_AS_P20, StringUtils.UTF8);
		// SPACE_AS_P20 turns the space into %20. Ä is C3 84 in UTF-8, giving %C3%84, and & becomes
		// %26, with the parameters in the order they were added.
		form.addStringParam("reportName", "a b").addStringParam("name", "Ä&x");
		loader.setForm(form);
		loader.setPost(true);
		assertEquals(XML, StreamUtils.readToString(loader.load(job, false)));
		assertEquals("application/x-www-form-urlencoded", postedType);
		assertEquals("reportName=a%20b&name=%C3%84%26x", postedBody);
	}
}
