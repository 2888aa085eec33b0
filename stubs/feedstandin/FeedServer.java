/*
 * Feed stand-in: a small working replacement of the app maker's feed server, which can't be had.
 * Not part of the app. It answers on http://localhost:8765 from stubs/feedstandin/feed-data.json
 * and serves the placeholder PNGs in stubs/feedstandin/images/ (paths relative to the project
 * root; the system property feedstandin.dir names another folder). POST /api dispatches on the
 * form field "operator"; GET serves hot deals, the blog feed and posts, images and tiny pages.
 */
package feedstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start loads feed-data.json into the shared data object and serves every path through handle on
 * daemon threads. A second start does nothing, and a port already in use is only reported. handle
 * routes by method and path. For POST /api, api turns each Fault raised by the lookups into an
 * error-message and type object sent with status 200, while any other exception becomes a 500.
 * start empties the subscriber set, so a repeated address is refused only until the next start.
 */
public final class FeedServer {
	public static final int PORT = 8765;
	static final String BASE = "http://localhost:" + PORT;

	private static HttpServer server;
	private static ExecutorService executor;
	private static JSONObject data;
	private static File dir;
	private static final Set<String> subscribers = new HashSet<String>();

	/** A request the feed refuses: answered with {"error-message", "type"}. */
	private static final class Fault extends Exception {
		final String type;

		Fault(String message, String type) {
			super(message);
			this.type = type;
		}
	}

	private FeedServer() {
	}

	/** Starts the stand-in on port 8765 unless it already runs. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			dir = new File(System.getProperty("feedstandin.dir", "stubs/feedstandin"));
			data = new JSONObject(new String(Files.readAllBytes(new File(dir, "feed-data.json").toPath()), StandardCharsets.UTF_8));
			synchronized (subscribers) {
				subscribers.clear();
			}
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			s.createContext("/", FeedServer::handle);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "feed-stand-in");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (BindException e) {
			System.err.println("Feed stand-in: port " + PORT + " is taken; assuming the stand-in already runs there.");
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Feed stand-in could not start", e);
		}
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Feed stand-in listening on " + BASE + " (data: " + new File(dir, "feed-data.json").getAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean get = "GET".equals(ex.getRequestMethod());
			if (path.equals("/api") && "POST".equals(ex.getRequestMethod()))
				send(ex, 200, "application/json", api(form(ex)).toString());
			else if (get && path.equals("/hot-deals"))
				send(ex, 200, "application/json", new JSONObject().put("hot-deals", data.getJSONArray("hot-deals")).toString());
			else if (get && path.equals("/blog/feed"))
				send(ex, 200, "application/rss+xml", rss());
			else if (get && path.startsWith("/blog/post/"))
				post(ex, path.substring("/blog/post/".length()));
			else if (get && path.startsWith("/images/"))
				image(ex, path.substring("/images/".length()));
			else if (get && path.equals("/maps"))
				page(ex, "Map", "Map of " + esc(String.valueOf(ex.getRequestURI().getQuery())));
			else if (get && path.startsWith("/deals/"))
				deal(ex, BASE + path);
			else
				notFound(ex);
		} catch (Exception e) {
			send(ex, 500, "text/plain", "Feed stand-in failed: " + e);
		} finally {
			ex.close();
		}
	}

	// ---- POST /api ----

	private static JSONObject api(Map<String, String> p) throws JSONException {
		try {
			String op = String.valueOf(p.get("operator"));
			switch (op) {
				case "cruise-lines":
					return list("cruise-lines", data.getJSONArray("cruise-lines"), -1);
				case "ships":
					if (find(data.getJSONArray("cruise-lines"), "id", number(p, "vendor-id")) == null)
						throw new Fault("Unknown cruise line.", "user");
					return list("ships", data.getJSONArray("ships"), number(p, "vendor-id"));
				case "display-booking":
					return booking(p);
				case "sailing-info":
					return sailings(p);
				case "port-info":
					return ports(p);
				case "itinerary":
					return itinerary(p);
				case "ship-info":
					ship(p);
					JSONObject info = data.getJSONObject("ship-info").optJSONObject(Integer.toString(number(p, "ship-id")));
					if (info == null)
						throw new Fault("No ship information is available for this ship.", "user");
					return info;
				case "subscribe-email":
					return subscribe(p);
				default:
					throw new Fault("Unknown operator: " + op, "server");
			}
		} catch (Fault f) {
			return new JSONObject().put("error-message", f.getMessage()).put("type", f.type);
		}
	}

	/** {key: [{id, name}]} of every entry, or of those whose vendor-id matches (vendor >= 0). */
	private static JSONObject list(String key, JSONArray all, int vendor) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (vendor < 0 || o.getInt("vendor-id") == vendor)
				out.put(new JSONObject().put("id", o.getInt("id")).put("name", o.getString("name")));
		}
		return new JSONObject().put(key, out);
	}

	/** The ship named by ship-id, which must sail for the line named by vendor-id. */
	private static JSONObject ship(Map<String, String> p) throws Fault, JSONException {
		JSONObject ship = find(data.getJSONArray("ships"), "id", number(p, "ship-id"));
		if (ship == null || ship.getInt("vendor-id") != number(p, "vendor-id"))
			throw new Fault("Unknown ship for this cruise line.", "user");
		return ship;
	}

	private static JSONObject booking(Map<String, String> p) throws Fault, JSONException {
		ship(p);
		String lastName = text(p, "last-name");
		String confirmation = text(p, "confirmation-number");
		JSONArray bookings = data.getJSONArray("bookings");
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject b = bookings.getJSONObject(i);
			if (b.getInt("vendor-id") != number(p, "vendor-id") || b.getInt("ship-id") != number(p, "ship-id")
					|| !b.getString("last-name").equalsIgnoreCase(lastName)
					|| !b.getString("confirmation-number").equalsIgnoreCase(confirmation))
				continue;
			JSONObject s = find(data.getJSONArray("sailings"), "sailing-id", b.getInt("sailing-id"));
			JSONObject r = new JSONObject().put("invoice-number", b.getInt("invoice-number"));
			for (String k : new String[] { "destination", "itinerary", "length", "start-date", "end-date", "sailing-id", "start-port-id", "end-port-id", "timezone-iana" })
				r.put(k, b.has(k) ? b.get(k) : s.has(k) ? s.get(k) : JSONObject.NULL);
			return r;
		}
		throw new Fault("No booking was found for this last name and confirmation number.", "user");
	}

	private static JSONObject sailings(Map<String, String> p) throws Fault, JSONException {
		ship(p);
		String day = text(p, "sail-date");
		Integer length = p.containsKey("length") ? number(p, "length") : null;
		JSONArray all = data.getJSONArray("sailings");
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (s.getInt("vendor-id") != number(p, "vendor-id") || s.getInt("ship-id") != number(p, "ship-id")
					|| !s.getString("start-date").startsWith(day + "T") || (length != null && s.getInt("length") != length))
				continue;
			JSONObject r = new JSONObject();
			for (String k : new String[] { "destination", "length", "start-date", "end-date", "start-port-id", "end-port-id", "timezone-iana", "sailing-id" })
				r.put(k, s.opt(k) == null ? JSONObject.NULL : s.get(k));
			r.put("start-port-name", portName(s.optInt("start-port-id")));
			r.put("end-port-name", portName(s.optInt("end-port-id")));
			out.put(r);
		}
		return new JSONObject().put("sailings", out);
	}

	/** A start or end port id names a location: the common-id its ports share. */
	private static Object portName(int location) throws JSONException {
		JSONObject port = find(data.getJSONArray("ports"), "common-id", location);
		return port == null ? JSONObject.NULL : port.getString("name");
	}

	/** All ports of one location (same common-id): the port-id's, or that of the sailing's start port. */
	private static JSONObject ports(Map<String, String> p) throws Fault, JSONException {
		JSONArray all = data.getJSONArray("ports");
		int location = number(p, "port-id");
		if (location <= 0) {
			JSONObject sailing = find(data.getJSONArray("sailings"), "sailing-id", number(p, "sailing-id"));
			if (sailing == null)
				throw new Fault("Unknown sailing.", "user");
			location = sailing.optInt("start-port-id");
		}
		if (find(all, "common-id", location) == null)
			throw new Fault("No information is available for this port.", "user");
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.optInt("common-id") == location) {
				JSONObject r = new JSONObject(o.toString());
				if (!o.isNull("image")) {
					File f = new File(dir, "images/" + o.getString("image"));
					r.put("image", f.isFile() ? Base64.getEncoder().encodeToString(read(f)) : JSONObject.NULL);
				}
				out.put(r);
			}
		}
		return new JSONObject().put("ports", out);
	}

	private static JSONObject itinerary(Map<String, String> p) throws Fault, JSONException {
		int sailingId = number(p, "sailing-id");
		if (find(data.getJSONArray("sailings"), "sailing-id", sailingId) == null)
			throw new Fault("Unknown sailing.", "user");
		JSONArray entries = data.getJSONObject("itineraries").optJSONArray(Integer.toString(sailingId));
		JSONArray out = new JSONArray();
		for (int i = 0; entries != null && i < entries.length(); i++)
			out.put(new JSONObject(entries.getJSONObject(i).toString()).put("index", i + 1));
		return new JSONObject().put("itinerary", out);
	}

	private static JSONObject subscribe(Map<String, String> p) throws Fault {
		String email = text(p, "e-mail");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Fault("Please enter a valid e-mail address.", "user");
		synchronized (subscribers) {
			if (!subscribers.add(email.toLowerCase(Locale.US)))
				throw new Fault("The e-mail address " + email + " is already subscribed.", "user");
		}
		return new JSONObject();
	}

	private static JSONObject find(JSONArray array, String key, int value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (o.optInt(key, Integer.MIN_VALUE) == value)
				return o;
		}
		return null;
	}

	private static String text(Map<String, String> p, String key) throws Fault {
		String value = p.get(key);
		if (value == null)
			throw new Fault("Missing parameter " + key + ".", "server");
		return value.trim();
	}

	private static int number(Map<String, String> p, String key) throws Fault {
		try {
			return Integer.parseInt(text(p, key));
		} catch (NumberFormatException e) {
			throw new Fault("Parameter " + key + " is not a number.", "server");
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			p.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	// ---- GET pages ----

	private static String rss() throws JSONException {
		JSONArray posts = data.getJSONArray("blog");
		DateTimeFormatter rfc822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
				.append("<title>Cruise Blog</title><link>").append(BASE).append("/blog</link><description>Feed stand-in blog</description>\n");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			int n = i + 1;
			sb.append("<item><title>").append(esc(post.getString("title"))).append("</title>")
				.append("<link>").append(BASE).append("/blog/post/").append(n).append("</link>")
				.append("<pubDate>").append(rfc822.format(OffsetDateTime.parse(post.getString("published")))).append("</pubDate>")
				.append("<description><![CDATA[<img src=\"").append(BASE).append("/images/blog-").append(n).append(".png\" /> ")
				.append(post.getJSONArray("paragraphs").getString(0)).append("]]></description></item>\n");
		}
		return sb.append("</channel></rss>\n").toString();
	}

	private static void post(HttpExchange ex, String number) throws IOException, JSONException {
		JSONArray posts = data.getJSONArray("blog");
		int n = number.matches("\\d{1,4}") ? Integer.parseInt(number) : 0;
		if (n < 1 || n > posts.length()) {
			notFound(ex);
			return;
		}
		JSONObject post = posts.getJSONObject(n - 1);
		OffsetDateTime published = OffsetDateTime.parse(post.getString("published"));
		StringBuilder sb = new StringBuilder("<article id=\"post-").append(n).append("\" class=\"post\"><header><h1 class=\"entry-title\">")
				.append(esc(post.getString("title"))).append("</h1><span class=\"author vcard\"><a href=\"").append(BASE).append("/blog\">")
				.append(esc(post.getString("author"))).append("</a></span> <time class=\"entry-date\" datetime=\"").append(published)
				.append("\">").append(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US).format(published)).append("</time></header>")
				.append("<img src=\"").append(BASE).append("/images/blog-").append(n).append(".png\" />");
		JSONArray paragraphs = post.getJSONArray("paragraphs");
		for (int i = 0; i < paragraphs.length(); i++)
			sb.append("<p>").append(esc(paragraphs.getString(i))).append("</p>");
		page(ex, post.getString("title"), sb.append("</article>").toString());
	}

	private static void image(HttpExchange ex, String name) throws IOException, JSONException {
		String target = data.getJSONObject("image-redirects").optString(name, null);
		if (target != null) {
			ex.getResponseHeaders().set("Location", BASE + "/images/" + target);
			ex.sendResponseHeaders(302, -1);
			return;
		}
		File f = new File(dir, "images/" + name);
		if (!name.matches("[A-Za-z0-9-]+\\.png") || !f.isFile()) {
			notFound(ex);
			return;
		}
		byte[] bytes = read(f);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void deal(HttpExchange ex, String url) throws IOException, JSONException {
		JSONArray deals = data.getJSONArray("hot-deals");
		for (int i = 0; i < deals.length(); i++) {
			JSONObject deal = deals.getJSONObject(i);
			if (deal.getString("url").equals(url)) {
				page(ex, "Deal", "<h1>" + esc(deal.getString("destination")) + "</h1><p>From $" + esc(deal.getString("min-price")) + "</p>");
				return;
			}
		}
		notFound(ex);
	}

	private static void page(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>");
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "Not found");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
