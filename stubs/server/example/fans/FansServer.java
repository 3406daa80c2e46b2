package example.fans;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the fans.example server on loopback.
 * GetMobileList checks sign = md5(timestamp + u + key), hands out its numbers under a new order id;
 * ImportNotify checks md5(msg + o + key), records the order's outcome. Else rlt is SignError.
 */
public class FansServer {
	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	private final HttpServer server;
	private final List<String> numbers;
	private int lastOrderId = 1000;
	private final Map<String, String> outcomes = new ConcurrentHashMap<String, String>();

	public FansServer(int port, List<String> numbers) throws IOException {
		this.numbers = numbers;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/get/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getOutcome(String orderId) {
		return outcomes.get(orderId);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
		}
		String action = String.valueOf(query.get("action"));
		String answer = "{\"rlt\":\"SignError\"}";
		if (action.equals("GetMobileList") && signed(query, "timestamp", "u")) {
			StringBuilder list = new StringBuilder("{\"orderid\":\"" + ++lastOrderId + "\",\"list\":[");
			for (int i = 0; i < numbers.size(); i++) {
				list.append(i == 0 ? "" : ",").append("{\"id\":" + (i + 1) + ",\"number\":\"" + numbers.get(i) + "\"}");
			}
			answer = "{\"rlt\":\"OK\",\"list\":\"" + Base64.getEncoder().encodeToString(list.append("]}").toString().getBytes(StandardCharsets.UTF_8)) + "\"}";
		} else if (action.equals("ImportNotify") && signed(query, "msg", "o")) {
			outcomes.put(query.get("o"), query.get("msg"));
			answer = "{\"rlt\":\"OK\"}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static boolean signed(Map<String, String> query, String first, String second) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((query.get(first) + query.get(second) + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest)).equals(query.get("sign"));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
