// Stand-in for the remote podcast episode host and the feed/page hosts, which cannot be reached here:
// a small HTTP file server on loopback that serves the files of one folder (used by tests and the start command).
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Serves the files under one folder over HTTP on the loopback address, handling requests on a
 * cached thread pool. A path that resolves outside the folder or to no regular file gets 404. A
 * name ending in .gz is sent as stored, with Content-Encoding gzip and the content type of the
 * name without .gz. HEAD gets headers only.
 */
public class FileServer {
	private final File root;
	private final int port;
	private HttpServer server;
	private java.util.concurrent.ExecutorService executor;

	public FileServer(File root, int port) {
		this.root = root;
		this.port = port;
	}

	public FileServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		executor = java.util.concurrent.Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://localhost:" + getPort() + "/" + path;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
			File file = new File(root, path).getCanonicalFile();
			if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
				return;
			}
			String name = file.getName();
			if (name.endsWith(".gz")) {
				name = name.substring(0, name.length() - 3);
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			exchange.getResponseHeaders().set("Content-Type", contentType(name));
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, head ? -1 : file.length());
			if (head) return;
			try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
			} catch (IOException e) {
				// client went away (for example a cancelled download)
			}
		} finally {
			exchange.close();
		}
	}

	static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".mp3")) return "audio/mpeg";
		if (lower.endsWith(".m4a") || lower.endsWith(".aac")) return "audio/mp4";
		if (lower.endsWith(".ogg")) return "audio/ogg";
		if (lower.endsWith(".wav")) return "audio/wav";
		if (lower.endsWith(".rss") || lower.endsWith(".rdf")) return "application/rss+xml";
		if (lower.endsWith(".atom")) return "application/atom+xml";
		if (lower.endsWith(".json")) return "application/json";
		if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html";
		if (lower.endsWith(".txt")) return "text/plain";
		String type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : "application/octet-stream";
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : ".");
		FileServer server = new FileServer(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080).start();
		System.out.println("Serving " + folder.getAbsolutePath() + " at " + server.url(""));
	}
}
