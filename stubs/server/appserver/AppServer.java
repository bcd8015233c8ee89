// Stand-in for the app's server, which can't be had here: one small working server for all four
// of the app's host names (stubs/hosts maps them to this machine), on port 80, on the JDK's own
// HTTP server. It keeps accounts, profiles, notes, photos, comments and crowdfundings in memory;
// the lists (schools, categories, ads, articles) come from seed.tsv beside it.
// Start it alone from the project's root: java stubs/server/appserver/AppServer.java
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
	public static class User {
		public String name, password, netname, qianmin = "", sex = "0";
		public int schoolId, addressId;
		public Map<String, Object> address;
	}

	public static final Map<String, User> users = new HashMap<>();
	static final Map<String, User> tokens = new HashMap<>();
	static final Map<String, List<Object>> seed = new HashMap<>();
	public static final Map<Integer, Map<String, String>> notes = new HashMap<>();
	public static final Map<Integer, Integer> photos = new HashMap<>();
	public static final List<Map<String, String>> comments = new ArrayList<>();
	public static final List<Map<String, String>> zhongchou = new ArrayList<>();
	static int nextId = 1;
	static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("server: listening on port 80");
	}

	/** Starts the server once; a server already on the port (another class loader's) is used as it is. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		seed.clear();
		String[][] fields = { { "school", "id", "school_name", "address" }, { "category", "id", "name", "note" },
				{ "ad", "id", "title", "pic" }, { "article", "id", "title", "content", "time" } };
		for (String line : Files.readAllLines(Paths.get(System.getProperty("seed", "stubs/server/seed.tsv")))) {
			String[] cols = line.split("\t");
			for (String[] kind : fields) {
				if (kind[0].equals(cols[0])) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int i = 1; i < kind.length; i++) {
						row.put(kind[i], i == 1 ? (Object) Integer.valueOf(cols[i]) : cols[i]);
					}
					seed.computeIfAbsent(cols[0], k -> new ArrayList<>()).add(row);
				}
			}
		}
		try {
			server = HttpServer.create(new InetSocketAddress(80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", AppServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		byte[] body = buf.toByteArray();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = type != null && type.startsWith("multipart");
		if (!multipart) {
			p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		System.out.println("server: " + ex.getRequestMethod() + " " + path);
		Object reply = answer(path, p, multipart ? photoSize(type, body) : 0);
		byte[] out = reply == null ? new byte[0] : json(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	public static synchronized Object answer(String path, Map<String, String> p, int photoSize) {
		User u = tokens.get(p.get("tid"));
		switch (path) {
		case "/ad/list":
			return map("list", list("ad"));
		case "/schoolList/":
			return map("list", list("school"));
		case "/categoryList/":
			return map("list", list("category"));
		case "/login": {
			User found = users.get(p.get("name"));
			if (empty(p.get("name")) || empty(p.get("password"))) {
				return map("code", -1);
			}
			if (found == null || !found.password.equals(p.get("password"))) {
				return map("code", -2);
			}
			return map("code", 1, "tid", newToken(found));
		}
		case "/user/register": {
			String name = p.get("name");
			if (empty(name) || empty(p.get("password"))) {
				return map("code", -2);
			}
			if (users.containsKey(name)) {
				return map("code", 2);
			}
			User nu = new User();
			nu.name = nu.netname = name;
			nu.password = p.get("password");
			users.put(name, nu);
			return map("code", 1, "tid", newToken(nu));
		}
		case "/android/merchantService.php": {
			Map<String, Object> newest = null;
			long after = Long.parseLong(p.getOrDefault("add_time", "0"));
			for (Object o : list("article")) {
				Map<String, Object> a = cast(o);
				long time = Long.parseLong((String) a.get("time"));
				if (u != null && time > after && (newest == null || time > Long.parseLong((String) newest.get("time")))) {
					newest = a;
				}
			}
			if (newest == null) {
				return map("status", 0);
			}
			return map("status", 1, "article_id", newest.get("id"), "title", newest.get("title"), "content",
					newest.get("content"), "last_update_time", Long.valueOf((String) newest.get("time")));
		}
		}
		if (u == null) {
			return path.equals("/uploadHdPic") ? map("flag", 0) : map("code", -2);
		}
		switch (path) {
		case "/userInfo": {
			String school = "";
			for (Object o : list("school")) {
				if (cast(o).get("id").equals(u.schoolId)) {
					school = (String) cast(o).get("school_name");
				}
			}
			Map<String, Object> user = map("netname", u.netname, "school", school, "sex", u.sex, "qianmin", u.qianmin);
			if (u.address == null) {
				return map("code", 3, "user", user);
			}
			return map("code", 1, "user", user, "address", map("address", u.address.get("address"), "id", u.addressId));
		}
		case "/updateUserInfo":
			u.netname = p.getOrDefault("netname", u.netname);
			u.qianmin = p.getOrDefault("qianmin", u.qianmin);
			u.schoolId = Integer.parseInt(p.getOrDefault("schoolid", "" + u.schoolId));
			return map("code", 1);
		case "/updateUserSex":
			u.sex = "1".equals(p.get("sex")) ? "1" : "0";
			return map("code", 1);
		case "/updateUserPswd":
			if (!u.password.equals(p.get("oldPassword")) || empty(p.get("newPassword"))) {
				return map("code", 2);
			}
			u.password = p.get("newPassword");
			tokens.remove(p.get("tid"));
			return map("code", 1, "tid", newToken(u));
		case "/getAddress":
			if (u.address == null || !p.get("aid").equals("" + u.addressId)) {
				return map("code", 2);
			}
			return map("code", 1, "obj", u.address);
		case "/updateUserAddress":
			u.address = map("address", p.get("address"), "delivery_name", p.get("delivery_name"), "idcard_number",
					p.get("idcard_number"), "mobile", p.get("mobile"));
			if (u.addressId == 0) {
				u.addressId = nextId++;
			}
			return map("code", 1);
		case "/detailHuifu":
			if (empty(p.get("content"))) {
				return map("code", -1);
			}
			p.put("user", u.name);
			comments.add(p);
			return map("code", 3);
		case "/insertNote":
			int hid = nextId++;
			p.put("user", u.name);
			notes.put(hid, p);
			return map("code", 1, "hid", hid);
		case "/uploadHdPic": {
			Map<String, String> note = notes.get(Integer.valueOf(p.getOrDefault("hid", "0")));
			if (note == null || !note.get("user").equals(u.name) || photoSize == 0) {
				return map("flag", 0);
			}
			photos.merge(Integer.valueOf(p.get("hid")), 1, Integer::sum);
			return map("flag", 1);
		}
		case "/insertzhongchou":
			p.put("user", u.name);
			zhongchou.add(p);
			return map("code", 1);
		}
		return null;
	}

	/** Size of the multipart body's "photo" part, 0 when it has none. */
	static int photoSize(String type, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("name=\"photo\"");
		if (part < 0) {
			return 0;
		}
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
		return Math.max(0, end - start);
	}

	static String newToken(User user) {
		String tid = UUID.randomUUID().toString();
		tokens.put(tid, user);
		return tid;
	}

	static List<Object> list(String kind) {
		return seed.getOrDefault(kind, new ArrayList<>());
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				try {
					m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return m;
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof List) {
			for (Object item : (List<?>) o) {
				sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
			}
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		if (o == null || o instanceof Number) {
			return String.valueOf(o);
		}
		return '"' + o.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"';
	}
}
