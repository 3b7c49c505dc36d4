package com.dratavo.vendorstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's HTTP servers (outside servers that can't be had; not rebuilt). One
 * HTTP server on this machine answers for every vendor host the app names. The app reaches it as
 * its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, honoured by
 * HttpURLConnection and OkHttp), so requests arrive with absolute URLs and are routed by host and
 * path:
 * - /apk/apkInfo.do and /apk/apkUseReset.do (licence server): always refused, result_code "1".
 *   apkInfo.do answers 200 with the refusal, which the app reads from the body; apkUseReset.do
 *   answers 403, since the app reads only the status of a reset.
 * - /upload/uploadImage.do: stores the multipart part "images" as <uploads>/<folder_nm>/<name>.
 * - any other GET: the file <files>/<host>/<path>, with Content-Length, or 404.
 * It records each request as "METHOD host/path", followed by the form for form posts.
 * Start: java com.dratavo.vendorstub.VendorServerStub <port> <files folder> <uploads folder>
 */
public class VendorServerStub {
	private static final String REFUSAL = "{\"result_code\":\"1\"}";

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File filesDir;
	private final File uploadDir;

	public VendorServerStub(int port, File filesDir, File uploadDir) throws IOException {
		this.filesDir = filesDir;
		this.uploadDir = uploadDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.contains(":")) {
				host = host.substring(0, host.indexOf(':'));
			}
			String path = uri.getPath();
			byte[] body = readAll(exchange.getRequestBody());
			String request = exchange.getRequestMethod() + " " + host + path;
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				request += " " + new String(body, StandardCharsets.UTF_8);
			}
			requests.add(request);
			System.out.println("vendor stand-in: " + request);

			if (path.equals("/apk/apkInfo.do")) {
				send(exchange, 200, REFUSAL.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/apk/apkUseReset.do")) {
				send(exchange, 403, REFUSAL.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/upload/uploadImage.do") && exchange.getRequestMethod().equals("POST")) {
				storeUpload(exchange, body);
			} else {
				File file = new File(new File(filesDir, host == null ? "" : host), path);
				if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
					send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				}
			}
		} finally {
			exchange.close();
		}
	}

	// multipart/form-data: folder_nm (text) and images (the file)
	private void storeUpload(HttpExchange exchange, byte[] body) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			send(exchange, 400, "no multipart".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Map<String, String> fileNames = new HashMap<String, String>();
		// a leading CRLF lets the first delimiter match like the others
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(data, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int headersEnd = indexOf(data, separator, headersStart);
			if (headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			String name = attribute(headers, "name");
			if (name != null) {
				byte[] content = new byte[next - headersEnd - 4];
				System.arraycopy(data, headersEnd + 4, content, 0, content.length);
				parts.put(name, content);
				fileNames.put(name, attribute(headers, "filename"));
			}
			start = next;
		}
		if (!parts.containsKey("folder_nm") || !parts.containsKey("images") || fileNames.get("images") == null) {
			send(exchange, 400, "folder_nm and images are required".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File folder = new File(uploadDir, new File(new String(parts.get("folder_nm"), StandardCharsets.UTF_8)).getName());
		folder.mkdirs();
		File target = new File(folder, new File(fileNames.get("images")).getName());
		try (FileOutputStream out = new FileOutputStream(target)) {
			out.write(parts.get("images"));
		}
		send(exchange, 200, ("stored " + folder.getName() + "/" + target.getName()).getBytes(StandardCharsets.UTF_8));
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf("; " + key + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	// a fixed length, so the client gets Content-Length and no chunked body
	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: VendorServerStub <port> <files folder> <uploads folder>");
			return;
		}
		VendorServerStub stub = new VendorServerStub(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("Vendor server stand-in on 127.0.0.1:" + stub.getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort());
		Thread.currentThread().join();
	}
}
