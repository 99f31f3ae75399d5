/*
 * Stand-in for the app's own server, which can't be had here. Run from the project root:
 *   java stubs/server/Server.java [port]      (port 8080 by default, DHotelRestClient's default)
 * It serves the files of this folder, and answers POST /web/info_openPic.do (the launch request) with
 *   {"picfile": [{"pic": "/pic/NAME"} for each file in pic/], "version": {...}}
 * where "version" {updateurl, forceupdate, memo} is only there while an .apk lies in this folder;
 * memo and forceupdate come from update.properties beside it (UTF-8).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class Server {
	static final File ROOT = new File("stubs/server");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Server::handle);
		server.start();
		System.out.println("serving " + ROOT.getAbsolutePath() + " at http://localhost:" + port + "/");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println(exchange.getRequestMethod() + " " + path);
		if (path.equals("/web/info_openPic.do")) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			send(exchange, 200, launchReply("http://" + exchange.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8));
			return;
		}
		File file = new File(ROOT, path);
		if (path.contains("..") || !file.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	static String launchReply(String base) throws IOException {
		StringBuilder json = new StringBuilder("{\"picfile\":[");
		String[] pics = new File(ROOT, "pic").list();
		Arrays.sort(pics);
		for (int i = 0; i < pics.length; i++) {
			json.append(i > 0 ? "," : "").append("{\"pic\":").append(quote("/pic/" + pics[i])).append('}');
		}
		json.append(']');
		String[] apks = ROOT.list((dir, name) -> name.endsWith(".apk"));
		if (apks.length > 0) {
			Properties update = new Properties();
			File text = new File(ROOT, "update.properties");
			if (text.isFile()) {
				try (FileReader reader = new FileReader(text, StandardCharsets.UTF_8)) {
					update.load(reader);
				}
			}
			json.append(",\"version\":{\"updateurl\":").append(quote(base + apks[0]))
					.append(",\"forceupdate\":").append(quote(update.getProperty("forceupdate", "false")))
					.append(",\"memo\":").append(quote(update.getProperty("memo", ""))).append('}');
		}
		return json.append('}').toString();
	}

	static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
