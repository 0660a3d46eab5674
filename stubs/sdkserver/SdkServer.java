/*
 * SdkServer: a stand-in for the SDK maker's server, which can't be had here. It answers the
 * client's calls (login, pay, data log, server time, account check, H5 login and pay pages) on
 * this machine, each reply computed from the request.
 * Sign-in and billing are not rebuilt: accounts and orders live in memory only, and it never
 * reports an order as paid.
 *
 * Start on its own:  java stubs/sdkserver/SdkServer.java [port]   (default port 18080)
 * In-process (tests): SdkServer.start(port)
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class SdkServer {

	public static final int DEFAULT_PORT = 18080;

	private static final Map<String, String> GAMES = new HashMap<>();
	private static final Map<String, String[]> PARTNERS = new HashMap<>();
	private static final String[] DEFAULT_PARTNER = {"test", "测试渠道"};
	private static final Set<String> BANNED = new HashSet<>();
	private static final Map<String, Account> BY_PARTNER_UID = new HashMap<>();
	private static final Map<String, Account> BY_UID = new HashMap<>();
	private static final Set<String> ORDERS = new HashSet<>();
	private static final List<Map<String, Object>> DATA_LOGS = new ArrayList<>();
	private static long nextUid = 100001;
	private static long orderSeq = 0;
	private static int checkMinutes = 10;
	private static boolean h5Pay = false;
	private static HttpServer server;

	static {
		GAMES.put("2000024", "YOUR_GAME_KEY");
		PARTNERS.put("0", DEFAULT_PARTNER);
	}

	private record Account(String uid, String username) {}

	private SdkServer() {}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("SdkServer listening on http://127.0.0.1:" + port);
	}

	/** Starts listening on 127.0.0.1:port; does nothing if already running. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "SdkServer");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", SdkServer::handle);
		s.start();
		server = s;
	}

	// ---- settings ----

	/** Adds or replaces a game in the game table (game id -> app key); a null key removes it. */
	public static synchronized void setGame(String gameId, String appKey) {
		if (appKey == null) {
			GAMES.remove(gameId);
		} else {
			GAMES.put(gameId, appKey);
		}
	}

	public static synchronized void ban(String uid) {
		BANNED.add(uid);
	}

	public static synchronized void clearBans() {
		BANNED.clear();
	}

	/** The account check's poll period, in minutes, sent as "time". */
	public static synchronized void setCheckMinutes(int minutes) {
		checkMinutes = minutes;
	}

	public static synchronized void setH5Pay(boolean on) {
		h5Pay = on;
	}

	/** A copy of the data log records kept so far, oldest first. */
	public static synchronized List<Map<String, Object>> dataLogs() {
		return new ArrayList<>(DATA_LOGS);
	}

	public static synchronized void clearDataLogs() {
		DATA_LOGS.clear();
	}

	// ---- dispatch ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			String want = "/api/login".equals(path) || "/api/pay".equals(path) ? "POST" : "GET";
			if (!want.equals(method)) {
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed");
				return;
			}
			Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
			if ("POST".equals(method)) {
				p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			switch (path) {
			case "/api/login" -> sendJson(ex, login(p));
			case "/api/pay" -> sendJson(ex, pay(p, baseUrl(ex)));
			case "/datalog/api" -> sendJson(ex, dataLog(p.get("data")));
			case "/datalog/time" -> send(ex, 200, "text/plain; charset=utf-8",
					String.valueOf(System.currentTimeMillis() / 1000));
			case "/api/checkAccount" -> sendJson(ex, checkAccount(p));
			case "/wap/login" -> send(ex, 200, "text/html; charset=utf-8", loginPage(p));
			case "/wap/pay" -> {
				String page = payPage(s(p, "orderid"));
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "no such order" : page);
			}
			default -> send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain; charset=utf-8", "bad request");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", "server error");
		} finally {
			ex.close();
		}
	}

	// ---- APIs ----

	private static synchronized Map<String, Object> login(Map<String, String> p) {
		String key = GAMES.get(s(p, "gameid"));
		if (key == null) {
			return refusal(0, "游戏不存在", false);
		}
		String sign = md5(s(p, "deviceno") + s(p, "gameid") + s(p, "partner") + s(p, "referer") + s(p, "time") + key);
		if (!sign.equals(p.get("sign"))) {
			return refusal(0, "签名错误", false);
		}
		String partnerUid = s(p, "partner_uid");
		if (partnerUid.isEmpty()) {
			return refusal(0, "渠道用户id不能为空", false);
		}
		Account a = BY_PARTNER_UID.get(partnerUid);
		boolean isNew = a == null;
		if (isNew) {
			String uid = String.valueOf(nextUid++);
			a = new Account(uid, "sp" + uid);
			BY_PARTNER_UID.put(partnerUid, a);
			BY_UID.put(uid, a);
		}
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String partner = s(p, "partner");
		String[] info = PARTNERS.getOrDefault(partner, DEFAULT_PARTNER);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("uid", a.uid());
		d.put("username", a.username());
		d.put("sessionID", UUID.randomUUID().toString().replace("-", ""));
		d.put("timestamp", timestamp);
		d.put("sign", md5(a.uid() + timestamp + key));
		d.put("partner_uid", partnerUid);
		d.put("partner", partnerNumber(partner));
		d.put("partnerCode", info[0]);
		d.put("partnerName", info[1]);
		d.put("partnerUserName", s(p, "partner_username"));
		d.put("isNewUser", isNew ? "1" : "0");
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", 1);
		r.put("data", d);
		return r;
	}

	private static synchronized Map<String, Object> pay(Map<String, String> p, String base) {
		String key = GAMES.get(s(p, "gameid"));
		if (key == null) {
			return refusal(0, "游戏不存在", true);
		}
		String uid = s(p, "uid");
		String sign = md5(s(p, "gameid") + s(p, "deviceno") + s(p, "partner") + uid + s(p, "money") + s(p, "time") + key);
		if (!sign.equals(p.get("sign"))) {
			return refusal(0, "签名错误", true);
		}
		if (!BY_UID.containsKey(uid)) {
			return refusal(0, "用户不存在", true);
		}
		double money;
		try {
			money = Double.parseDouble(s(p, "money"));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (!(money > 0) || Double.isInfinite(money)) {
			return refusal(0, "充值金额必须大于0", true);
		}
		String orderId = System.currentTimeMillis() / 1000 + String.format("%06d", ++orderSeq);
		ORDERS.add(orderId);
		String partner = s(p, "partner");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("paySwitch", h5Pay ? 1 : 0);
		d.put("productId", s(p, "productId"));
		d.put("partner", partner);
		d.put("partnerCode", PARTNERS.getOrDefault(partner, DEFAULT_PARTNER)[0]);
		d.put("isSendPayData", "1");
		if (h5Pay) {
			d.put("payUrl", base + "/wap/pay?orderid=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8));
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", 1);
		r.put("orderid", orderId);
		r.put("data", d);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> dataLog(String data) {
		List<Map<String, Object>> records = new ArrayList<>();
		try {
			Object v = new Json(data == null ? "" : data).document();
			for (Object o : v instanceof List ? (List<Object>) v : List.of(v)) {
				if (!(o instanceof Map) || ((Map<String, Object>) o).get("logType") == null
						|| ((Map<String, Object>) o).get("logTime") == null) {
					records.clear();
					break;
				}
				records.add(Collections.unmodifiableMap((Map<String, Object>) o));
			}
		} catch (IllegalArgumentException e) {
			records.clear();
		}
		if (!records.isEmpty()) {
			synchronized (SdkServer.class) {
				for (Map<String, Object> rec : records) {
					DATA_LOGS.add(rec);
					System.out.println("datalog: " + toJson(rec));
				}
			}
		}
		return Map.of("code", records.isEmpty() ? "0" : "1");
	}

	private static synchronized Map<String, Object> checkAccount(Map<String, String> p) {
		String key = GAMES.get(s(p, "gameid"));
		if (key == null || !md5(s(p, "gameid") + s(p, "partner") + s(p, "imei") + s(p, "time") + key).equals(p.get("sign"))) {
			return Map.of("code", "3");
		}
		if (BANNED.contains(s(p, "uid"))) {
			return refusal("2", "您的账号已被封禁，如有疑问请联系客服", false);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", "1");
		r.put("time", checkMinutes);
		return r;
	}

	// ---- pages ----

	@SuppressWarnings("unchecked")
	private static String loginPage(Map<String, String> p) {
		Map<String, Object> reply = login(p);
		if (reply.get("data") instanceof Map) {
			((Map<String, Object>) reply.get("data")).put("password", s(p, "password"));
		}
		return page("登录", "<button onclick='sdk.sdkLogin(JSON.stringify(" + toJson(reply) + "))'>登录</button>\n"
				+ "<button onclick='sdk.onLoginCanle()'>取消</button>");
	}

	private static synchronized String payPage(String orderId) {
		if (!ORDERS.contains(orderId)) {
			return null;
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", 0);
		r.put("orderid", orderId);
		return page("支付", "<p>订单 " + orderId + "（测试服务器不收款，不会支付成功）</p>\n"
				+ "<button onclick='sdk.sdkPayResult(JSON.stringify(" + toJson(r) + "))'>返回</button>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
				+ body + "\n</body></html>\n";
	}

	// ---- helpers ----

	private static Map<String, Object> refusal(Object code, String msg, boolean withData) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", code);
		r.put("msg", msg);
		if (withData) {
			r.put("data", new LinkedHashMap<>());
		}
		return r;
	}

	private static String s(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static long partnerNumber(String partner) {
		try {
			return Long.parseLong(partner.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String baseUrl(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sendJson(HttpExchange ex, Map<String, Object> body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", toJson(body));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** JSON text; '<', '>', '&', '\'' and U+2028/9 are escaped too, so it can sit in a page's script. */
	static String toJson(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Number || v instanceof Boolean) {
			return v.toString();
		}
		if (v instanceof Map<?, ?> m) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : m.entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List<?> l) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : l) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(o));
			}
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			switch (c) {
			case '"' -> sb.append("\\\"");
			case '\\' -> sb.append("\\\\");
			case '\n' -> sb.append("\\n");
			case '\r' -> sb.append("\\r");
			case '\t' -> sb.append("\\t");
			default -> {
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			}
		}
		return sb.append('"').toString();
	}

	/** A small strict JSON reader: objects become LinkedHashMaps, arrays Lists, numbers Long or Double. */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object document() {
			Object v = value();
			skip();
			if (i != s.length()) {
				throw error();
			}
			return v;
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("bad JSON at " + i);
		}

		private void skip() {
			while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
		}

		private char next() {
			skip();
			if (i >= s.length()) {
				throw error();
			}
			return s.charAt(i);
		}

		private Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				if (next() == '}') {
					i++;
					return m;
				}
				while (true) {
					if (next() != '"') {
						throw error();
					}
					String k = string();
					if (next() != ':') {
						throw error();
					}
					i++;
					m.put(k, value());
					char d = next();
					i++;
					if (d == '}') {
						return m;
					}
					if (d != ',') {
						throw error();
					}
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				if (next() == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					char d = next();
					i++;
					if (d == ']') {
						return l;
					}
					if (d != ',') {
						throw error();
					}
				}
			}
			if (c == '"') {
				return string();
			}
			for (String w : new String[] {"true", "false", "null"}) {
				if (s.startsWith(w, i)) {
					i += w.length();
					return "null".equals(w) ? null : Boolean.valueOf(w);
				}
			}
			return number();
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			i++;
			while (true) {
				if (i >= s.length()) {
					throw error();
				}
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c < 0x20) {
					throw error();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (i >= s.length()) {
					throw error();
				}
				char e = s.charAt(i++);
				switch (e) {
				case '"', '\\', '/' -> sb.append(e);
				case 'b' -> sb.append('\b');
				case 'f' -> sb.append('\f');
				case 'n' -> sb.append('\n');
				case 'r' -> sb.append('\r');
				case 't' -> sb.append('\t');
				case 'u' -> {
					if (i + 4 > s.length()) {
						throw error();
					}
					try {
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					} catch (NumberFormatException x) {
						throw error();
					}
					i += 4;
				}
				default -> throw error();
				}
			}
		}

		private Object number() {
			int start = i;
			if (i < s.length() && s.charAt(i) == '-') {
				i++;
			}
			while (i < s.length() && "0123456789.eE+-".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String t = s.substring(start, i);
			if (!t.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
				throw error();
			}
			try {
				return t.matches("-?[0-9]+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
			} catch (NumberFormatException x) {
				return Double.valueOf(t);
			}
		}
	}
}
