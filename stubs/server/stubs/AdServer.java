package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad service behind the bundled ad code (an ad service, not rebuilt). Under
 * /serve/ it answers the start request (ClientStart) with the nine '|' fields parseAdParams reads,
 * the language-file request (Language) with FileNotFound so the bundled strings.txt is used, and
 * the campaign request (Campaign) with text ads (one unless set) and their click URL in the fields
 * parseAdResponse reads. With no ad it answers every request with NoMoreOfferings. Start it on
 * its own with: java stubs/server/stubs/AdServer.java [port] [noad]
 */
public final class AdServer {
	public static final String AD_TEXT = "Fly further with CuteBird";
	public static final String CLICK_URL = "http://www.ads.example:8091/serve/click";
	public volatile boolean hasAd = true;
	public volatile int ads = 1;
	private HttpServer server;

	public AdServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/serve/", this::answer);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String reply;
		if (!hasAd) {
			reply = "NoMoreOfferings";
		} else if (path.endsWith("/ClientStart")) {
			// session, client id, -, language serial, language version, offers flag, -, -, no S3 banner
			reply = "7|42|0|1|1|1|0|0|-1|";
		} else if (path.endsWith("/Language")) {
			reply = "FileNotFound";
		} else if (path.endsWith("/Campaign")) {
			// campaign, offering, four unused headers, the slot count and each slot: a text ad
			// (type 11) with its text, layout 6 (a click URL) and the URL; then no impression ids
			reply = "7|0|0|0|0|0|" + ads + "|";
			for (int i = 0; i < ads; i++) {
				reply += "11|" + AD_TEXT + "|6|" + CLICK_URL + "|";
			}
			reply += "0|";
		} else {
			reply = "";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		server.hasAd = !(args.length > 1 && args[1].equals("noad"));
		System.out.println("ad stand-in listening, " + (server.hasAd ? "one text ad" : "no ad"));
	}
}
