// Stand-in for the tournament's games API (http://api.games.example/api/...), which can't be had
// here. It serves a JSON file of disputes: GET /api/list_disputas answers the stored array, and
// GET /api/list_per_date an object that groups the same disputes, in their order, by the date part
// (yyyy-MM-dd) of their "data" field. The app reaches it as its HTTP proxy, so requests carry
// absolute URIs; they are routed by path.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GamesApiServer {
	private GamesApiServer() {
	}

	/** Serves the disputes of data on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port, final Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/list_disputas", exchange -> answer(exchange, data, false));
		server.createContext("/api/list_per_date", exchange -> answer(exchange, data, true));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path data, boolean perDate) throws IOException {
		byte[] body;
		int status = 200;
		try {
			JSONArray disputas = new JSONArray(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
			body = (perDate ? perDate(disputas) : disputas).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static JSONObject perDate(JSONArray disputas) throws JSONException {
		JSONObject agenda = new JSONObject();
		for (int i = 0; i < disputas.length(); i++) {
			JSONObject disputa = disputas.getJSONObject(i);
			String date = disputa.getString("data").substring(0, 10);
			JSONArray day = agenda.optJSONArray(date);
			if (day == null)
				agenda.put(date, day = new JSONArray());
			day.put(disputa);
		}
		return agenda;
	}
}
