package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the vendor's project sync server (app.sync.ProjectSyncManager), which is not part
 * of this project. Stores each project as "&lt;path&gt;.zip" under a folder, path = the URL path
 * after "/projects/". GET of a folder path (ending in "/") lists "name TAB modified-ms" lines;
 * GET serves a project, PUT stores it (modification time from the header X-Modified), DELETE
 * removes it. Runs on 127.0.0.1; port 0 picks a free port.
 * Standalone: java syncserver.SyncServer &lt;folder&gt; [port]
 */
public final class SyncServer {

	private final HttpServer server;
	private final File root;

	public SyncServer(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/projects/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		SyncServer server = new SyncServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		server.start();
		System.out.println("Sync server on " + server.getBaseUrl() + " storing in " + args[0]);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/projects/".length());
		String method = exchange.getRequestMethod();
		if (path.contains("..")) {
			reply(exchange, 400, new byte[0]);
		} else if (method.equals("GET") && (path.isEmpty() || path.endsWith("/"))) {
			reply(exchange, 200, list(new File(root, path)));
		} else {
			File file = new File(root, path + ".zip");
			if (method.equals("GET")) {
				if (file.isFile()) {
					reply(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					reply(exchange, 404, new byte[0]);
				}
			} else if (method.equals("PUT")) {
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
				String modified = exchange.getRequestHeaders().getFirst("X-Modified");
				file.setLastModified(modified == null ? System.currentTimeMillis() : Long.parseLong(modified));
				reply(exchange, 200, new byte[0]);
			} else if (method.equals("DELETE")) {
				reply(exchange, file.delete() ? 200 : 404, new byte[0]);
			} else {
				reply(exchange, 405, new byte[0]);
			}
		}
	}

	private static byte[] list(File folder) {
		StringBuilder sb = new StringBuilder();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && name.endsWith(".zip")) {
					sb.append(name, 0, name.length() - 4).append('\t').append(file.lastModified()).append('\n');
				}
			}
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
