package reportserver;

import pdfengine.PlainPdf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the vendor's online report server (pdfexport.OnlineReportTask), which is not part
 * of this project. POST /report takes the url-encoded form (xml, reportName, useShortcuts,
 * isCompressed, name, reportTitle, ...), builds a PDF from it (the title, then the text of each
 * text box &lt;t x="..."/&gt; of the report XML, in order) kept under its own number n, and answers
 * application/xml whose root text is the URL of that PDF; GET /files/&lt;n&gt;.pdf serves it, 404
 * for an unknown n.
 * Runs on 127.0.0.1; port 0 picks a free port.
 * Standalone: java reportserver.ReportServer [port]
 */
public final class ReportServer {

	private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.pdf");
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
		final List<String> texts;
		try {
			texts = texts(form.get("xml"));
		} catch (Exception e) {
			reply(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		lastForm = form;
		int n;
		synchronized (this) {
			n = ++count;
		}
		files.put(n, pdf(form.get("reportTitle"), texts));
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

	/** The texts of the report's text boxes, in document order; throws if the XML does not parse. */
	static List<String> texts(String xml) throws Exception {
		NodeList boxes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName("t");
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < boxes.getLength(); i++) {
			String text = ((Element) boxes.item(i)).getAttribute("x");
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return texts;
	}

	/** A4 pages: the title in 18 pt, then one text per line in 10 pt, 54 lines a page. */
	static byte[] pdf(String title, List<String> texts) {
		List<String> pages = new ArrayList<>();
		StringBuilder page = new StringBuilder("BT 14 TL 56 790 Td /F1 18 Tf (" + oneLine(title) + ") Tj /F1 10 Tf T*\n");
		for (int i = 0; i < texts.size(); i++) {
			if (i > 0 && i % 54 == 0) {
				pages.add(page.append("ET\n").toString());
				page = new StringBuilder("BT 14 TL 56 790 Td /F1 10 Tf\n");
			}
			page.append('(').append(oneLine(texts.get(i))).append(") Tj T*\n");
		}
		pages.add(page.append("ET\n").toString());
		return PlainPdf.write(pages, Collections.nCopies(pages.size(), new int[]{595, 842}));
	}

	/** The text on one line, escaped for a PDF string literal. */
	private static String oneLine(String text) {
		return PlainPdf.escape(text == null ? null : text.replaceAll("\\s+", " "));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
