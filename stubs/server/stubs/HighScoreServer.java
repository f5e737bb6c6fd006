package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's global high-score server (a game's server, not rebuilt). It keeps the
 * best score posted under each name and answers a post of fname and score with the 30 best,
 * high to low, as "name|score|" pairs (empty places as "-|0|"), then the posted score's rank and
 * "|". Start it on its own with: java stubs/server/stubs/HighScoreServer.java [port]
 */
public final class HighScoreServer {
	final Map<String, Integer> best = new LinkedHashMap<>();
	public String lastName;
	public int lastScore;
	private HttpServer server;

	public HighScoreServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/score_CB_Android.php", this::answer);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		lastName = form.get("fname");
		lastScore = Integer.parseInt(form.get("score"));
		best.merge(lastName, lastScore, Math::max);
		List<Map.Entry<String, Integer>> list = new ArrayList<>(best.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder reply = new StringBuilder();
		int rank = 1;
		for (int i = 0; i < 30; i++) {
			reply.append(i < list.size() ? list.get(i).getKey() + "|" + list.get(i).getValue() : "-|0").append('|');
		}
		for (Map.Entry<String, Integer> entry : list) {
			rank += entry.getValue() > lastScore ? 1 : 0;
		}
		reply.append(rank).append('|');
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new HighScoreServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("high-score stand-in listening");
	}
}
