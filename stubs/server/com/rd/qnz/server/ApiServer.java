package com.rd.qnz.server;

import com.google.gson.Gson;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the platform's backend, which can't be had here: a small HTTP server on a loopback
 * port. The app POSTs its signed pairs to BaseParam.URL_QIAN_API; the JVM's http.proxyHost and
 * http.proxyPort point the app's host name at this server. It keeps users, tokens and the other
 * data in memory, seeded when it starts, checks each request's sign and token, and answers every
 * service from that state and the request's parameters. GET /images/NAME.png serves a generated
 * image.
 */
public class ApiServer {

	/** The seeded user: phone and login password. */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "abc12345";

	/** How long an oauth token lives. */
	public static long tokenLifeMillis = 2 * 60 * 60 * 1000L;

	/** A service: answers the request's parameters for the user its token names (null without a token). */
	public interface Service {
		Object answer(Map<String, String> p, User user);
	}

	/** A reply whose resultCode is not "1" but which still carries resultData ("2": still being processed). */
	public static class Coded {
		final String resultCode;
		final Object data;

		public Coded(String resultCode, Object data) {
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	/** A refusal: the reply's errorCode. */
	public static class Refused extends RuntimeException {
		public Refused(String errorCode) {
			super(errorCode);
		}
	}

	public static class User {
		public String userId, phone, password, payPassword = "", realName = "", cardId = "", email = "";
		public String realStatus = "0", phoneStatus = "1", emailStatus = "0", bankStatus = "0";
		public double balance, bmTotal, bmInterest, bmYesInterest, tenderYesInterest, bmOutToday;
		public String refreshToken;
		/** has bought a product (no longer a new hand) */
		public boolean invested;
		/** passed the identity check of a login password reset */
		public boolean mayReset;
		public final Set<String> readNotices = new HashSet<String>();
	}

	private static class Token {
		User user;
		long expires;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final Map<String, Boolean> needsToken = new HashMap<String, Boolean>();
	public final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	public String startPage = "/images/start.png";
	/** Rows of the services' data, each field under its API name; a user's rows carry its userId. */
	public final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>(), banners = new ArrayList<Map<String, Object>>(),
			notices = new ArrayList<Map<String, Object>>(), tenders = new ArrayList<Map<String, Object>>(), log = new ArrayList<Map<String, Object>>(),
			cards = new ArrayList<Map<String, Object>>(), redPackets = new ArrayList<Map<String, Object>>(), awards = new ArrayList<Map<String, Object>>(),
			orders = new ArrayList<Map<String, Object>>(), feedback = new ArrayList<Map<String, Object>>();
	/** The platform's activities (MoreServices). */
	public final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
	/** The last SMS code sent to each phone. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private int serial = 100;
	private final Gson gson = new Gson();
	private HttpServer http;
	private String oldHost, oldPort;

	public ApiServer() {
		User u = new User();
		u.userId = "1";
		u.phone = PHONE;
		u.password = PASSWORD;
		u.payPassword = "123456";
		u.realName = "张三";
		u.cardId = "330102199001011234";
		u.realStatus = "1";
		u.balance = 10000;
		u.bmTotal = 2000;
		u.bmInterest = 35.2;
		u.bmYesInterest = 0.52;
		u.tenderYesInterest = 1.64;
		users.put(u.phone, u);
		AccountServices.register(this);
		StatusServices.register(this);
		SecurityServices.register(this);
		ProductServices.register(this);
		RecordServices.register(this);
		BaoBaoServices.register(this);
		NoticeServices.register(this);
		MoreServices.register(this);
	}

	/** Adds a service; with needsToken the request must carry a live oauthToken. */
	public void on(String service, boolean needsToken, Service answer) {
		services.put(service, answer);
		this.needsToken.put(service, needsToken);
	}

	/** Starts on a loopback port and points the JVM's HTTP proxy at it. */
	public ApiServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return this;
	}

	public void stop() {
		http.stop(0);
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Issues a new token pair to the user. */
	public Map<String, Object> login(User u) {
		Token t = new Token();
		t.user = u;
		t.expires = System.currentTimeMillis() + tokenLifeMillis;
		String oauthToken = UUID.randomUUID().toString().replace("-", "");
		tokens.put(oauthToken, t);
		u.refreshToken = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("oauthToken", oauthToken);
		data.put("refreshToken", u.refreshToken);
		data.put("expires", String.valueOf(t.expires / 1000));
		data.put("userId", u.userId);
		data.put("phone", u.phone);
		data.put("realName", u.realName);
		data.put("realStatus", u.realStatus);
		data.put("phoneStatus", u.phoneStatus);
		data.put("emailStatus", u.emailStatus);
		data.put("bankStatus", u.bankStatus);
		data.put("payPwdFlag", u.payPassword.isEmpty() ? "0" : "1");
		return data;
	}

	/** Sends a new SMS code to the phone. */
	public void sendCode(String phone) {
		check(phone != null && phone.matches("1\\d{10}"), "PHONE_ERROR");
		codes.put(phone, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
	}

	/** The last code sent to the phone, as its owner would read it. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Refuses a code that is not the one sent to the phone; a right one is used up. */
	public void checkCode(String phone, String code) {
		check(code != null && code.equals(codes.get(phone)), "CODE_ERROR");
		codes.remove(phone);
	}

	public User userById(String userId) {
		for (User u : users.values()) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	/** A new serial number, e.g. for trade and order numbers. */
	public String serial() {
		return String.valueOf(++serial);
	}

	/** Adds a money record for the user, newest first. */
	public Map<String, Object> record(User u, String type, double money, String remark) {
		Map<String, Object> r = row("userId", u.userId, "tradeNo", "T" + serial(), "type", type, "money", money(money), "fee", "0.00",
				"actualMoney", money(money), "balance", money(u.balance), "status", "1", "addTime", time(0), "remark", remark,
				"bankInfo", "", "toUserName", u.realName);
		log.add(0, r);
		return r;
	}

	public static void check(boolean ok, String errorCode) {
		if (!ok) {
			throw new Refused(errorCode);
		}
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	/** The rows whose fields equal the given pairs. */
	public static List<Map<String, Object>> where(List<Map<String, Object>> rows, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			boolean all = true;
			for (int i = 0; i < kv.length; i += 2) {
				all &= String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(kv[i])));
			}
			if (all) {
				out.add(r);
			}
		}
		return out;
	}

	public static Map<String, Object> first(List<Map<String, Object>> rows, Object... kv) {
		List<Map<String, Object>> found = where(rows, kv);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The page that currentPage (from 1) and pernum (10 when absent) ask for, under "list". */
	public static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
		int pernum = p.containsKey("pernum") ? Integer.parseInt(p.get("pernum")) : 10;
		int from = Math.min(rows.size(), (Integer.parseInt(p.getOrDefault("currentPage", "1")) - 1) * pernum);
		return row("list", new ArrayList<Map<String, Object>>(rows.subList(Math.max(0, from), Math.min(rows.size(), from + pernum))));
	}

	/** A positive amount from the parameter, else MONEY_ERROR. */
	public static double amount(Map<String, String> p, String key) {
		try {
			double v = Double.parseDouble(p.get(key));
			check(v > 0, "MONEY_ERROR");
			return v;
		} catch (RuntimeException e) {
			throw e instanceof Refused ? (Refused) e : new Refused("MONEY_ERROR");
		}
	}

	public static double num(Map<String, Object> r, String key) {
		return Double.parseDouble(String.valueOf(r.get(key)));
	}

	public static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	/** Epoch seconds, days from now. */
	public static String time(double days) {
		return String.valueOf(System.currentTimeMillis() / 1000 + (long) (days * 86400));
	}

	/** Lets a token run out at once. */
	public void expire(String oauthToken) {
		tokens.get(oauthToken).expires = 0;
	}

	public User userOfRefreshToken(String refreshToken) {
		for (User u : users.values()) {
			if (refreshToken != null && refreshToken.equals(u.refreshToken)) {
				return u;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=UTF-8";
		String path = ex.getRequestURI().getPath();
		if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
			body = image(path);
			type = "image/png";
		} else {
			body = gson.toJson(answer(form(ex))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(buf);
		}
		String query = ex.getRequestURI().getRawQuery();
		String text = buf.toString(StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** Checks appId, sign, service and token, then runs the service. */
	public synchronized Map<String, Object> answer(Map<String, String> p) {
		requests.add(p);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		try {
			if (!MyApplication.appId.equals(p.get("appId"))) {
				throw new Refused("APPID_ERROR");
			}
			List<String> pairs = new ArrayList<String>();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().equals("sign")) {
					pairs.add(e.getKey() + "=" + e.getValue());
				}
			}
			if (!new APIModel().sortStringArray(pairs.toArray(new String[0])).equals(p.get("sign"))) {
				throw new Refused("SIGN_ERROR");
			}
			Service service = services.get(p.get("service"));
			if (service == null) {
				throw new Refused("SERVICE_NOT_EXIST");
			}
			User user = null;
			if (needsToken.get(p.get("service")) || p.containsKey("oauthToken")) {
				Token t = tokens.get(p.get("oauthToken"));
				if (t == null) {
					throw new Refused("TOKEN_NOT_EXIST");
				}
				if (t.expires < System.currentTimeMillis()) {
					throw new Refused("TOKEN_EXPIRED");
				}
				user = t.user;
			}
			Object data = service.answer(p, user);
			boolean coded = data instanceof Coded;
			reply.put("resultCode", coded ? ((Coded) data).resultCode : "1");
			reply.put("resultData", coded ? ((Coded) data).data : data);
		} catch (Refused r) {
			reply.put("resultCode", "0");
			reply.put("errorCode", r.getMessage());
		}
		return reply;
	}

	/** A solid image whose colour comes from its name. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(path.hashCode() & 0xffffff);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
