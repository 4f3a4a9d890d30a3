package reportserver;

import pdfengine.PlainPdf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the vendor's online report server (pdfexport.OnlineReportTask), which is not part
 * of this project. POST /report takes the url-encoded form (xml, reportName, useShortcuts,
 * isCompressed, name, reportTitle, ...), builds a PDF from it kept under its own number n, and
 * answers application/xml whose root text is the URL of that PDF; GET /files/&lt;n&gt;.pdf serves
 * it, 404 for an unknown n. The PDF cuts the report's band into A4 pages and puts each text box
 * &lt;t x="text"/&gt; and picture &lt;k x="Base64 image"/&gt; at its place (h, u) and size (z, f) in mm;
 * a picture with a1="true" is encrypted with the key and IV that the app's report builder
 * (app.table.XmlReportBuilder) shares with this server. The title goes into the document info.
 * Runs on 127.0.0.1; port 0 picks a free port.
 * Standalone: java reportserver.ReportServer [port]
 */
public final class ReportServer {

	private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.pdf");
	private static final String KEY = "YHkG9bLtXHtAp/FTtE8Q52ipmuXYo9r+gONNiGtejMU=";
	private static final String IV = "rmWgmg4QN5rMxbc3SNGcOg==";
	/** A4 height in mm, and points per mm. */
	private static final double PAGE_MM = 297, PT = 72 / 25.4;
	private final HttpServer server;
	private final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
	private volatile Map<String, String> lastForm = null;
	private int count = 0;

	public ReportServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/report", this::report);
		server.createContext("/files/", this::file);
	}

	public static void main(String[] args) throws IOException {
		ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
		server.start();
		System.out.println("Report server on " + server.getReportUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getReportUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
	}

	/** The fields of the last form posted, or null. */
	public Map<String, String> getLastForm() {
		return lastForm;
	}

	private void report(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (!exchange.getRequestMethod().equals("POST") || type == null || !type.startsWith("application/x-www-form-urlencoded")) {
			reply(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		final byte[] pdf;
		try {
			pdf = pdf(form.get("reportTitle"), form.get("xml"));
		} catch (Exception e) {
			reply(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		lastForm = form;
		int n;
		synchronized (this) {
			n = ++count;
		}
		files.put(n, pdf);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + n + ".pdf";
		reply(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + url + "</string>").getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange) throws IOException {
		Matcher m = FILE.matcher(exchange.getRequestURI().getPath());
		byte[] pdf = m.matches() ? files.get(Integer.valueOf(m.group(1))) : null;
		if (pdf == null) {
			reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		reply(exchange, 200, "application/pdf", pdf);
	}

	/** The report laid out on A4 pages; throws if the XML does not parse or a picture does not decode. */
	static byte[] pdf(String title, String xml) throws Exception {
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
		List<String> pages = new ArrayList<>(List.of(""));
		List<BufferedImage> images = new ArrayList<>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String text = item.getAttribute("x");
			boolean picture = item.getTagName().equals("k");
			if (text.isEmpty() || !(picture || item.getTagName().equals("t"))) {
				continue;
			}
			double top = mm(item, "u");
			int page = (int) (top / PAGE_MM);
			while (pages.size() <= page) {
				pages.add("");
			}
			double x = mm(item, "h") * PT, y = (PAGE_MM * (page + 1) - top) * PT;
			String drawn;
			if (picture) {
				images.add(image(text, item.getAttribute("a1").equals("true")));
				double width = mm(item, "z") * PT, height = mm(item, "f") * PT;
				drawn = String.format(Locale.ROOT, "q %.1f 0 0 %.1f %.1f %.1f cm /Im%d Do Q\n", width, height, x, y - height, images.size() - 1);
			} else {
				drawn = String.format(Locale.ROOT, "BT /F1 10 Tf %.1f %.1f Td (%s) Tj ET\n", x, y - 10, PlainPdf.escape(text.replaceAll("\\s+", " ")));
			}
			pages.set(page, pages.get(page) + drawn);
		}
		return PlainPdf.write(pages, Collections.nCopies(pages.size(), new int[]{595, 842}), images, title);
	}

	private static double mm(Element item, String name) {
		return Double.parseDouble(item.getAttribute(name).replace("mm", ""));
	}

	/** The picture of a Base64 attribute; encrypted ones hold the image's Base64 text, AES-256 CBC encrypted. */
	private static BufferedImage image(String base64, boolean encrypted) throws Exception {
		byte[] data = Base64.getDecoder().decode(base64);
		if (encrypted) {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(KEY), "AES"),
					new IvParameterSpec(Base64.getDecoder().decode(IV)));
			data = Base64.getMimeDecoder().decode(cipher.doFinal(data));
		}
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			throw new IOException("no image");
		}
		return image;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
