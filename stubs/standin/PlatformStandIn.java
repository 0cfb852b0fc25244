/*
 * Each accepted connection is served on its own thread for a single request and then closed. The
 * request is recorded and answered inside one block synchronized on the instance, which also
 * guards the maps that last, code and failNext touch. A failure armed by failNext is used once, by
 * the first request whose path matches it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's HTTP API, which is a game's server and is not
 * rebuilt here. It listens on a loopback port chosen at start and sets the
 * JVM's proxy settings to itself, so the SDK's own http URLs and https URLs
 * (CONNECT, then TLS with the key pair named by the system property
 * standin.keystore, made by the build) reach it unchanged. It keeps in memory
 * the accounts, login codes, access tokens, sent codes and bindings that the
 * jobs need; payment calls answer that the order is unpaid; any other path
 * answers its posted fields with "ok": 1. It records every request.
 */
public class PlatformStandIn {

	/** One request received: its host, its path, its posted JSON, and whether it came over TLS. */
	public static class Request {
		public final String host;
		public final String path;
		public final JSONObject body;
		public final boolean secure;

		Request(String host, String path, JSONObject body, boolean secure) {
			this.host = host;
			this.path = path;
			this.body = body;
			this.secure = secure;
		}
	}

	private static class Account {
		String id, username, password, phone, pendingPhone, email, identity;
		boolean tourist;
	}

	private final ServerSocket server;
	private final Random random = new Random();
	private final List<Request> requests = new ArrayList<Request>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> loginCodes = new HashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private int nextId = 1000;
	private int failStatus;
	private String failBody;
	private String failPath;
	private SSLContext tls;

	private PlatformStandIn() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts the stand-in and points the JVM's http and https proxies at it. */
	public static PlatformStandIn start() throws IOException {
		final PlatformStandIn standIn = new PlatformStandIn();
		String port = String.valueOf(standIn.server.getLocalPort());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!standIn.server.isClosed()) {
					try {
						final Socket s = standIn.server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								standIn.serve(s);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "platform-stand-in");
		accept.setDaemon(true);
		accept.start();
		return standIn;
	}

	public void stop() throws IOException {
		server.close();
	}

	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The last request received on a path such as "oauth2/login", or null. */
	public synchronized Request last(String path) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.equals(path)) {
				return requests.get(i);
			}
		}
		return null;
	}

	/** The last code "sent" to a phone number or an email address. */
	public synchronized String code(String destination) {
		return sentCodes.get(destination);
	}

	/** The next request is answered with this status and body. */
	public synchronized void failNext(int status, String body) {
		failNext(null, status, body);
	}

	/** The next request on this path (any path if null) is answered with this status and body. */
	public synchronized void failNext(String path, int status, String body) {
		failPath = path;
		failStatus = status;
		failBody = body;
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			String head = readHead(in);
			String host = null;
			boolean tunnel = head.startsWith("CONNECT ");
			if (tunnel) {
				String target = head.split(" ")[1];
				host = target.substring(0, target.lastIndexOf(':'));
				socket.getOutputStream().write(
						"HTTP/1.1 200 Connection established\r\n\r\n"
								.getBytes(StandardCharsets.US_ASCII));
				SSLSocket secure = (SSLSocket) tls().getSocketFactory()
						.createSocket(socket, host, socket.getPort(), true);
				secure.setUseClientMode(false);
				socket = secure;
				in = socket.getInputStream();
				head = readHead(in);
			}
			String[] lines = head.split("\r\n");
			String target = lines[0].split(" ")[1];
			if (target.startsWith("http")) {
				host = new URL(target).getHost();
				target = new URL(target).getPath();
			}
			int length = 0;
			for (String line : lines) {
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length;) {
				int r = in.read(body, n, length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			JSONObject params;
			try {
				params = new JSONObject(new String(body, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				params = new JSONObject();
			}
			int status = 200;
			String reply;
			synchronized (this) {
				String path = target.startsWith("/") ? target.substring(1) : target;
				requests.add(new Request(host, path, params, tunnel));
				if (failStatus != 0
						&& (failPath == null || failPath.equals(path))) {
					status = failStatus;
					reply = failBody;
					failStatus = 0;
				} else {
					reply = answer(path, params).toString();
				}
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + status + " Stand-in\r\n"
					+ "Content-Type: application/json; charset=utf-8\r\n"
					+ "Content-Length: " + bytes.length + "\r\n"
					+ "Connection: close\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Reads up to the blank line, byte by byte, so nothing after it is taken. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			head.write(c);
			if (head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
				break;
			}
		}
		return head.toString(StandardCharsets.US_ASCII);
	}

	/** Built at the first CONNECT, after the test framework set its providers. */
	private synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			char[] password = "standin".toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(
					System.getProperty("standin.keystore"))) {
				store.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, password);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
		}
		return tls;
	}

	private JSONObject answer(String path, JSONObject p) throws JSONException {
		Account a = tokens.get(p.optString("access_token"));
		switch (path) {
		case "oauth2/register":
			if (accounts.containsKey(p.optString("username"))) {
				return error("username_exists");
			}
			a = add(p.getString("username"), p.getString("password"), false);
			return new JSONObject().put("id", a.id).put("username", a.username);
		case "oauth2/fast_register_v04":
			a = add("tourist" + nextId, secret().substring(0, 8), true);
			return new JSONObject().put("id", a.id)
					.put("username", a.username).put("password", a.password);
		case "oauth2/fast_register_phone":
			return send(p.getString("phone"));
		case "oauth2/fast_phone_register": {
			String phone = p.getString("phone");
			if (!takeCode(phone, p.optString("token"))) {
				return error("invalid_code");
			}
			if (accounts.containsKey(phone)) {
				return error("username_exists");
			}
			a = add(phone, secret().substring(0, 8), false);
			a.phone = phone;
			return new JSONObject().put("id", a.id)
					.put("username", a.username).put("password", a.password);
		}
		case "oauth2/login":
			a = accounts.get(p.optString("username"));
			if (a == null || !a.password.equals(p.optString("password"))) {
				return error("invalid_password");
			}
			String code = secret();
			loginCodes.put(code, a);
			return new JSONObject().put("code", code);
		case "oauth2/token":
			a = loginCodes.remove(p.optString("code"));
			if (a == null) {
				return error("invalid_grant");
			}
			String token = secret();
			tokens.put(token, a);
			return new JSONObject().put("access_token", token)
					.put("expires_in", 3600);
		case "oauth2/logout":
			return accounts.containsKey(p.optString("username")) ? ok()
					: error("invalid_user");
		case "oauth2/bind_username":
			a = accounts.get(p.optString("username"));
			if (a == null || !a.tourist) {
				return error("invalid_user");
			}
			if (accounts.containsKey(p.optString("bind_username"))) {
				return error("username_exists");
			}
			accounts.remove(a.username);
			a.username = p.getString("bind_username");
			a.password = p.getString("bind_password");
			a.tourist = false;
			accounts.put(a.username, a);
			return ok();
		case "user/cp_phone":
		case "user/cp_email":
			a = accounts.get(p.optString("username"));
			String to = a == null ? null : path.endsWith("phone") ? a.phone
					: a.email;
			return to == null ? error("not_bound") : send(to);
		case "user/ccp_phone":
		case "user/ccp_email":
			a = accounts.get(p.optString("username"));
			to = a == null ? null : path.endsWith("phone") ? a.phone : a.email;
			if (to == null || !takeCode(to, p.optString("verify"))) {
				return error("invalid_code");
			}
			a.password = p.getString("password");
			return ok();
		case "user/cp_Account":
			for (Account each : accounts.values()) {
				if (p.optString("telephone").equals(each.phone)) {
					return new JSONObject().put("username", each.username);
				}
			}
			return error("invalid_phone");
		default:
			break;
		}
		if (path.startsWith("pay/") || path.startsWith("wft/")) {
			String order = p.optString("order_id", "");
			return new JSONObject().put("order_id",
					order.isEmpty() ? "P" + nextId++ : order).put("paid", 0)
					.put("status", "unpaid");
		}
		if (!path.startsWith("user/") || path.startsWith("user/get_")) {
			return new JSONObject(p.toString()).put("ok", 1);
		}
		if (a == null) {
			return error("invalid_token");
		}
		switch (path) {
		case "user/me":
			return new JSONObject().put("id", a.id).put("name", a.username);
		case "user/change_password":
			if (!a.password.equals(p.optString("old_password"))) {
				return error("invalid_old_password");
			}
			a.password = p.getString("new_password");
			return ok();
		case "user/identity_check":
			return a.identity != null ? ok() : new JSONObject();
		case "user/identity":
			return identity(a, p.optString("identity"));
		case "user/check_email":
			return a.email != null ? ok() : new JSONObject();
		case "user/bind_email":
			a.email = p.getString("email");
			return ok();
		case "user/check_phone":
			return a.phone != null ? ok() : new JSONObject();
		case "user/bind_phone":
			a.pendingPhone = p.getString("phone");
			return send(a.pendingPhone);
		case "user/active_phone":
			if (a.pendingPhone == null
					|| !takeCode(a.pendingPhone, p.optString("verify"))) {
				return error("invalid_code");
			}
			a.phone = a.pendingPhone;
			return ok();
		default:
			return new JSONObject(p.toString()).put("ok", 1);
		}
	}

	/** 18 characters with a birth date (yyyyMMdd) at 7 to 14; flag: 18 or older. */
	private JSONObject identity(Account a, String number) throws JSONException {
		LocalDate birth;
		try {
			birth = LocalDate.parse(number.substring(6, 14),
					DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			birth = null;
		}
		if (number.length() != 18 || birth == null) {
			return new JSONObject().put("msg", "invalid identity");
		}
		a.identity = number;
		boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
		return ok().put("flag", adult).put("msg",
				adult ? "identity bound" : "under 18: play time is limited");
	}

	private Account add(String username, String password, boolean tourist) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.username = username;
		a.password = password;
		a.tourist = tourist;
		accounts.put(username, a);
		return a;
	}

	private JSONObject send(String destination) throws JSONException {
		sentCodes.put(destination, String.format("%06d", random.nextInt(1000000)));
		return ok();
	}

	private boolean takeCode(String destination, String code) {
		if (code.equals(sentCodes.get(destination))) {
			sentCodes.remove(destination);
			return true;
		}
		return false;
	}

	private static String secret() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("ok", 1);
	}

	private static JSONObject error(String error) throws JSONException {
		return new JSONObject().put("error", error);
	}
}
