package reportserver;

import pdfengine.PlainPdf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's online report server (pdfexport.OnlineReportTask), which is not part
 * of this project. POST /report takes the url-encoded form (xml, reportName, useShortcuts,
 * isCompressed, name, ...), keeps its fields, and answers application/xml whose root text is the
 * URL of a PDF; GET /files/&lt;n&gt;.pdf serves that PDF (one page naming the report sender).
 * Runs on 127.0.0.1; port 0 picks a free port.
 * Standalone: java reportserver.ReportServer [port]
 */
public final class ReportServer {

	private final HttpServer server;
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
		if (!form.containsKey("xml") || !form.get("xml").contains("<")) {
			reply(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		lastForm = form;
		int n;
		synchronized (this) {
			n = ++count;
		}
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + n + ".pdf";
		reply(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + url + "</string>").getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith(".pdf")) {
			reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> form = lastForm;
		reply(exchange, 200, "application/pdf", pdf(form == null ? "" : form.get("name")));
	}

	/** A one-page PDF with the given line of text. */
	static byte[] pdf(String text) {
		String safe = text == null ? "" : text.replaceAll("[()\\\\]", "");
		return PlainPdf.write(List.of("BT /F1 18 Tf 72 720 Td (Report " + safe + ") Tj ET\n"), List.of(new int[]{595, 842}));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
