/*
 * Small replacement, on this machine's loopback, for the outside servers the app calls: video
 * search and formats, search suggestions, thumbnails, the apps list with its images, the support
 * form, and the update info and file. It answers from catalogue.json and apps.json, which it
 * ships, computing each answer from the request. The app reaches it through AppConfig.SERVER.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	/** The version code /update/version.json offers; the app's own is 1. */
	public volatile int updateVersion = 2;

	private final HttpServer server;
	private final JSONArray videos;
	private final String apps;

	public StubServer() throws Exception {
		videos = new JSONObject(resource("/catalogue.json")).getJSONArray("videos");
		apps = resource("/apps.json");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** "http://127.0.0.1:PORT", the value for AppConfig.SERVER. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static String resource(String name) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		try {
			if (path.equals("/feeds/api/videos")) {
				send(ex, 200, "application/json", search(q));
			} else if (path.equals("/complete/search")) {
				send(ex, 200, "application/json", suggest(q.get("q"), Integer.parseInt(q.get("num"))));
			} else if (path.startsWith("/vi/") || path.startsWith("/apps/img/")) {
				// Every thumbnail or app image path gets a 32 by 18 PNG of one colour, sent as
				// image/png even for the .jpg thumbnail paths that search() hands out. This is
				// unlike i.ytimg.com, which sends the video's own JPEG thumbnail.
				send(ex, 200, "image/png", png(path));
			} else if (path.equals("/get_video_info") && video(q.get("video_id")) != null) {
				send(ex, 200, "application/json", formats(q.get("video_id")));
			} else if (path.startsWith("/videos/")) {
				String[] p = path.split("/");
				send(ex, 200, "application/octet-stream", file(p[2], Integer.parseInt(p[3].split("\\.")[0])));
			} else if (path.equals("/apps/apps.php") || path.equals("/apps/subscribe.php")) {
				send(ex, 200, "application/json", apps);
			} else if (path.equals("/apps/support.php") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				send(ex, 200, "text/plain", "received " + fields);
			} else if (path.equals("/update/version.json")) {
				send(ex, 200, "application/json", new JSONObject().put("version_code", updateVersion)
						.put("url", "http://apis.example/update/app.apk").toString());
			} else if (path.equals("/update/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", file("update", updateVersion));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception | Error e) {
			send(ex, 400, "text/plain", e.toString());
		}
	}

	/** Videos whose titles hold every query word, paged by start-index (from 1) and max-results. */
	private String search(Map<String, String> q) throws Exception {
		String[] words = q.get("q").trim().toLowerCase(Locale.ROOT).split("\\s+");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			List<String> title = List.of(v.getString("title").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
			if (title.containsAll(List.of(words))) {
				found.add(v);
			}
		}
		int start = Integer.parseInt(q.get("start-index"));
		int max = Integer.parseInt(q.get("max-results"));
		JSONArray items = new JSONArray();
		for (int i = start - 1; i >= 0 && i < found.size() && i < start - 1 + max; i++) {
			String id = found.get(i).getString("id");
			items.put(new JSONObject().put("id", id).put("title", found.get(i).getString("title"))
					.put("thumbnail", new JSONObject().put("sqDefault", "http://i.ytimg.com/vi/" + id + "/default.jpg")
							.put("hqDefault", "http://i.ytimg.com/vi/" + id + "/hqdefault.jpg")));
		}
		return new JSONObject().put("data", new JSONObject().put("totalItems", found.size())
				.put("startIndex", start).put("itemsPerPage", max).put("items", items)).toString();
	}

	/** [query, [[title, 0], ...], {}]: up to num titles, in lower case, that start with the query. */
	private String suggest(String prefix, int num) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < videos.length() && list.length() < num; i++) {
			String title = videos.getJSONObject(i).getString("title").toLowerCase(Locale.ROOT);
			if (title.startsWith(prefix.toLowerCase(Locale.ROOT))) {
				list.put(new JSONArray().put(title).put(0));
			}
		}
		return new JSONArray().put(prefix).put(list).put(new JSONObject()).toString();
	}

	private JSONObject video(String id) throws Exception {
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getString("id").equals(id)) {
				return videos.getJSONObject(i);
			}
		}
		return null;
	}

	private static final Object[][] FORMATS = { { 22, "MP4 720p", "mp4" }, { 18, "MP4 360p", "mp4" },
			{ 17, "3GP 144p", "3gp" } };

	private String formats(String id) throws Exception {
		JSONArray list = new JSONArray();
		for (Object[] f : FORMATS) {
			int itag = (Integer) f[0];
			list.put(new JSONObject().put("itag", itag).put("label", f[1])
					.put("size", String.format(Locale.ROOT, "%.1f KB", file(id, itag).length / 1024.0))
					.put("url", "http://r.ytimg.com/videos/" + id + "/" + itag + "." + f[2]));
		}
		return new JSONObject().put("title", video(id).getString("title")).put("formats", list).toString();
	}

	/** The bytes of a file: its name and number repeated, number KB long. */
	private static byte[] file(String name, int number) {
		byte[] line = (name + " " + number + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[number * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = line[i % line.length];
		}
		return data;
	}

	/** A placeholder image: one solid colour, chosen by the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor(Math.floorMod(path.hashCode() * 37, 360) / 360f, 0.6f, 0.8f));
		g.fillRect(0, 0, 32, 18);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	/** Text and JSON answers, in UTF-8 as declared. */
	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
