/*
 * Stand-in for the app's server: a small HTTP server on 127.0.0.1 started with a data file (see
 * stubs/data/sample.json). It keeps teachers, tasks, score records and images in memory and
 * computes every answer from that state. Paths are those HttpRequest, LogoActivity and
 * MainActivity call; the requests of a teacher need the session cookie that login sets.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AnswerServer implements HttpHandler {

	/** The data file's form. */
	static class Data {
		int version;
		String apk;
		int pageSize;
		List<TeacherData> teachers;
		List<TaskData> tasks;
	}

	static class TeacherData {
		String id, username, password, name, headImage;
		int score, taskNum, readNum, giveUpNum;
	}

	static class TaskData {
		String id, image;
		int points;
		/** null while open, else the teacher who claimed it; answered tasks leave the list. */
		transient String claimedBy;
	}

	private final Gson gson = new Gson();
	private final File dataDir;
	private final Data data;
	private final HttpServer server;
	private final Map<String, TeacherData> sessions = new HashMap<String, TeacherData>();
	/** Tasks already sent to a session's list. */
	private final Map<String, Set<String>> delivered = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	public AnswerServer(File dataFile, int port) throws Exception {
		dataDir = dataFile.getParentFile();
		InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
		data = gson.fromJson(reader, Data.class);
		reader.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			synchronized (this) {
				route(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			respond(ex, 500, "error".getBytes(), "text/plain");
		}
		ex.close();
	}

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
			p.putAll(params(new String(body, "UTF-8")));
		}
		if (path.equals("/android-teaversion.xml")) {
			text(ex, "<update><version>" + data.version + "</version><url>" + base() + "/" + data.apk
					+ "</url></update>");
		} else if (path.equals("/" + data.apk)) {
			respond(ex, 200, readAll(new FileInputStream(new File(dataDir, data.apk))),
					"application/vnd.android.package-archive");
		} else if (path.startsWith("/instantAnswer/images/")) {
			byte[] image = image(path.substring("/instantAnswer/images/".length()));
			respond(ex, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/jpeg");
		} else if (path.equals("/instantAnswer/tea/login")) {
			login(ex, p);
		} else {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			TeacherData teacher = cookie == null ? null : sessions.get(cookie.trim());
			if (teacher == null) {
				respond(ex, 401, "error".getBytes(), "text/plain");
			} else {
				teacherRequest(ex, path.substring("/instantAnswer/tea/".length()), p, body, teacher,
						cookie.trim());
			}
		}
	}

	private void login(HttpExchange ex, Map<String, String> p) throws Exception {
		for (TeacherData t : data.teachers) {
			if (t.username.equals(p.get("username")) && md5(t.password).equalsIgnoreCase(p.get("password"))) {
				String session = "JSESSIONID=" + UUID.randomUUID();
				sessions.put(session, t);
				delivered.put(session, new HashSet<String>());
				ex.getResponseHeaders().add("Set-Cookie", session + "; Path=/instantAnswer");
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("id", t.id);
				json.put("name", t.name);
				json.put("username", t.username);
				json.put("score", t.score);
				json.put("headUrl", t.headImage == null ? "" : imageUrl(t.headImage));
				json.put("taskNum", t.taskNum);
				json.put("readNum", t.readNum);
				json.put("giveUpNum", t.giveUpNum);
				text(ex, gson.toJson(json));
				return;
			}
		}
		respond(ex, 403, "error".getBytes(), "text/plain");
	}

	private void teacherRequest(HttpExchange ex, String action, Map<String, String> p, byte[] body,
			TeacherData teacher, String session) throws Exception {
		TaskData task = find(p.get("taskId"));
		if (action.equals("taskList")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (TaskData t : data.tasks) {
				if (t.claimedBy == null && list.size() < data.pageSize && delivered.get(session).add(t.id)) {
					list.add(task(t));
				}
			}
			text(ex, gson.toJson(list));
		} else if (action.equals("task")) {
			if (task == null || task.claimedBy != null) {
				respond(ex, 404, "error".getBytes(), "text/plain");
			} else {
				text(ex, gson.toJson(task(task)));
			}
		} else if (action.equals("checkQuestion")) {
			if (task == null || task.claimedBy != null) {
				text(ex, "");
			} else {
				task.claimedBy = teacher.id;
				teacher.readNum++;
				teacher.taskNum++;
				text(ex, gson.toJson(counters(teacher)));
			}
		} else if (action.equals("quitQuestion")) {
			if (task == null || !teacher.id.equals(task.claimedBy)) {
				text(ex, "");
			} else {
				task.claimedBy = null;
				teacher.giveUpNum++;
				text(ex, gson.toJson(counters(teacher)));
			}
		} else if (action.equals("updateTime")) {
			int minutes;
			try {
				minutes = Integer.parseInt(p.get("time"));
			} catch (NumberFormatException e) {
				minutes = 0;
			}
			text(ex, minutes <= 0 ? "paramError" : task != null && teacher.id.equals(task.claimedBy) ? "success"
					: "error");
		} else if (action.equals("answer")) {
			if (task == null || !teacher.id.equals(task.claimedBy) || body.length == 0) {
				respond(ex, 400, "error".getBytes(), "text/plain");
				return;
			}
			String answerImage = "answer_" + task.id + ".jpg";
			images.put(answerImage, body);
			data.tasks.remove(task);
			teacher.score += task.points;
			Map<String, Object> question = task(task);
			question.put("answerImage", imageUrl(answerImage));
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			record.put("content", "解答题目 " + task.id);
			record.put("score", task.points);
			record.put("question", question);
			record.put("teacherId", teacher.id);
			records.add(0, record);
			text(ex, "" + teacher.score);
		} else if (action.equals("scoreList")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : records) {
				if (teacher.id.equals(record.get("teacherId"))) {
					list.add(record);
				}
			}
			text(ex, gson.toJson(list));
		} else if (action.equals("uploadhead") && body.length > 0) {
			teacher.headImage = "head_" + teacher.id + ".jpg";
			images.put(teacher.headImage, body);
			text(ex, "true");
		} else {
			respond(ex, 404, "error".getBytes(), "text/plain");
		}
	}

	private TaskData find(String id) {
		for (TaskData t : data.tasks) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private Map<String, Object> task(TaskData t) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", t.id);
		json.put("imageUrl", imageUrl(t.image));
		return json;
	}

	private Map<String, Object> counters(TeacherData t) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("READNUM", t.readNum);
		json.put("TASKNUM", t.taskNum);
		json.put("GIVEUPNUM", t.giveUpNum);
		return json;
	}

	private String imageUrl(String name) {
		return base() + "/instantAnswer/images/" + name;
	}

	private byte[] image(String name) throws Exception {
		if (images.containsKey(name)) {
			return images.get(name);
		}
		File file = new File(dataDir, "images/" + name);
		return file.isFile() && !name.contains("..") ? readAll(new FileInputStream(file)) : null;
	}

	private static Map<String, String> params(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private void text(HttpExchange ex, String s) throws Exception {
		respond(ex, 200, s.getBytes("UTF-8"), "text/plain; charset=UTF-8");
	}

	private static void respond(HttpExchange ex, int status, byte[] body, String type) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
