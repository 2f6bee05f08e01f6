/*
 * Stand-in for the Minesweeper score server that Maint.uri names (mine.jsp on demo.example):
 * a game's server, not rebuilt. A small HTTP server on this machine that keeps the scores it is
 * sent and ranks them (a score is a won game's time in seconds: lower is better; of equal ones the earlier ranks first). Answers
 *   ?action=top10&score=N          "-\t<how many stored scores rank before N>" then up to 10 "name\tscore" rows
 *   ?action=save&name=XXXX&score=N stores the score
 * and any other request with an empty 200. Start: ScoreServer.start(port) (0 takes a free port),
 * or `java demo.example.ScoreServer [port]`; then point Maint.uri at uri().
 */
package demo.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	private final HttpServer server;
	private final List<String> names = new ArrayList<String>();
	private final List<Long> scores = new ArrayList<Long>();

	private ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mine.jsp", this::handle);
		server.start();
	}

	public static ScoreServer start(int port) throws IOException {
		return new ScoreServer(port);
	}

	public String uri() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mine.jsp";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String answer(Map<String, String> q) {
		StringBuilder out = new StringBuilder();
		if ("save".equals(q.get("action"))) {
			long score = Long.parseLong(q.get("score"));
			int i = 0;
			while (i < scores.size() && scores.get(i) <= score) {
				i++;
			}
			names.add(i, q.get("name"));
			scores.add(i, score);
		} else if ("top10".equals(q.get("action"))) {
			long score = Long.parseLong(q.get("score"));
			int better = 0;
			while (better < scores.size() && scores.get(better) <= score) {
				better++;
			}
			out.append("-\t").append(better).append('\n');
			for (int i = 0; i < scores.size() && i < 10; i++) {
				out.append(names.get(i)).append('\t').append(scores.get(i)).append('\n');
			}
		}
		return out.toString();
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		byte[] body;
		int status = 200;
		try {
			body = answer(q).getBytes("UTF-8");
		} catch (RuntimeException e) {
			status = 400;
			body = new byte[0];
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Score server at " + s.uri());
	}
}
