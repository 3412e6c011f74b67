/*
 * Wraps each server call in one blocking HTTP exchange. The public methods build a URL-encoded
 * form with form(), send it through request(), and pass the text reply to analysisJson for
 * conversion. request() attaches the session cookie kept in shared preferences and saves the first
 * part of any Set-Cookie reply, so calls that rely on the session must follow a login. A call with
 * no body is sent as GET, and one with a body as POST. Each call blocks until it gets the reply or
 * a timeout.
 */
package com.galravo.httprequest;

import android.graphics.Bitmap;

import com.galravo.entity.Score;
import com.galravo.entity.Task;
import com.galravo.entity.Teacher;
import com.galravo.quickanswerteacher.MyApplication;
import com.galravo.quickanswerteacher.utils.FixedVariable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 与服务器交互的请求。会话 cookie 保存在偏好设置的 "cookie" 中，每次请求都会带上。
 * 服务器或网络出错时返回 null、空 map 或 "error"。
 */
public class HttpRequest {

	/**
	 * The three counter names that status() asks analysisJson to pick out of a reply.
	 */
	private static final List<String> STATUS_KEYS = Arrays.asList("READNUM", "TASKNUM", "GIVEUPNUM");

	/** 老师登录，password 为 MD5 值 */
	public static Teacher teaLogin(String username, String password) {
		// Sent as a POST form. Any Set-Cookie on the reply is saved by request() and sent with
		// later calls.
		String res = request(FixedVariable.HTTPREQUEST_URL + "/tea/login",
				form("username", username, "password", password).getBytes(), "application/x-www-form-urlencoded");
		// A null reply, from a network error or a non-200 status, becomes a null teacher rather
		// than an exception.
		return res == null ? null : analysisJson.toTeacher(res);
	}

	public static List<Score> getScoreList(String teacherId) {
		// There is no body, so request() sends a GET. The teacher id goes in the query string,
		// percent-encoded by form().
		String res = request(FixedVariable.HTTPREQUEST_URL + "/tea/scoreList?" + form("teacherId", teacherId), null, null);
		return res == null ? null : analysisJson.toScoreList(res);
	}

	public static List<Task> getTaskList(String teacherId) {
		String res = request(FixedVariable.HTTPREQUEST_URL + "/tea/taskList?" + form("teacherId", teacherId), null, null);
		return res == null ? null : analysisJson.toTaskList(res);
	}

	public static Task getTask(String taskId) {
		String res = request(FixedVariable.HTTPREQUEST_URL + "/tea/task?" + form("taskId", taskId), null, null);
		return res == null ? null : analysisJson.toTask(res);
	}

	/** 抢题，返回老师的 READNUM、TASKNUM、GIVEUPNUM；题目已被抢走时为空 map */
	public static Map<String, Integer> checkQuestion(String useTime, String readNum, String taskId, String teacherId) {
		// Sent as a POST form through status(). A failed exchange gives null, which is different
		// from the empty map for an already-taken task.
		return status("/tea/checkQuestion",
				form("useTime", useTime, "readNum", readNum, "taskId", taskId, "teacherId", teacherId));
	}

	/** 放弃题目 */
	public static Map<String, Integer> quitQuestion(String readNum, String taskId, String teacherId) {
		return status("/tea/quitQuestion", form("readNum", readNum, "taskId", taskId, "teacherId", teacherId));
	}

	/** 增加做题时间：success、error 或 paramError */
	public static String updateTime(String time, String taskId) {
		// trim drops surrounding whitespace or newlines before analysisJson maps the reply. A
		// failed exchange is reported as "error", the same as a server error.
		String res = request(FixedVariable.HTTPREQUEST_URL + "/tea/updateTime",
				form("time", time, "taskId", taskId).getBytes(), "application/x-www-form-urlencoded");
		return res == null ? "error" : analysisJson.updatetime(res.trim());
	}

	/** 上传头像，成功时服务器返回 "true" */
	public static String UploadHead(String path, String teacherId, Bitmap bitmap) {
		// The bitmap is compressed to JPEG at quality 100, and those bytes become the POST body.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// path is a full URL supplied by the caller, whereas the other calls prefix
		// HTTPREQUEST_URL themselves.
		String res = request(path + "?" + form("teacherId", teacherId), out.toByteArray(), "image/jpeg");
		return res == null ? "error" : res;
	}

	/** 上传答案照片，返回老师的新积分，失败时为 "error" */
	public static String uploadAnswer(String teacherId, String taskId, String userTime, String flag, int readNum,
			byte[] photo) {
		// The photo bytes form the body and every other value goes in the query string. readNum is
		// turned into text by concatenating it with an empty string.
		String res = request(FixedVariable.HTTPREQUEST_URL + "/tea/answer?" + form("teacherId", teacherId, "taskId", taskId,
				"userTime", userTime, "flag", flag, "readNum", "" + readNum), photo, "image/jpeg");
		// Trimmed so the caller can parse the new score with Integer.valueOf. The literal "error"
		// makes that parse fail.
		return res == null ? "error" : res.trim();
	}

	public static void savePreference(String key, String value) {
		// commit() writes synchronously, so a saved cookie is stored before request() returns.
		MyApplication.mSharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * The raw Map cast lets toStatusMap's result be returned as Map<String, Integer>, and the
	 * warnings for it are suppressed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Map<String, Integer> status(String path, String body) {
		String res = request(FixedVariable.HTTPREQUEST_URL + path, body.getBytes(), "application/x-www-form-urlencoded");
		return res == null ? null : (Map) analysisJson.toStatusMap(res, STATUS_KEYS);
	}

	/**
	 * Joins alternating name and value arguments into name=value pairs separated by &, encoding
	 * only the values as UTF-8. For example, form("a", "x y", "b", "1") yields a=x+y&b=1. Names
	 * are appended as given, and String.valueOf turns a null value into the text null.
	 */
	private static String form(String... pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				if (i > 0)
					sb.append('&');
				sb.append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Returns the reply body as UTF-8 text, or null when any exception occurs or the status is not
	 * 200.
	 */
	private static String request(String address, byte[] body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			// Allows 10 s to connect and 20 s per read. A timeout throws, so the call ends in
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			String cookie = MyApplication.mSharedPreferences.getString("cookie", "");
			// With no saved cookie yet, no Cookie header is sent.
			if (!"".equals(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// setDoOutput and the POST method must be set before getOutputStream, which starts the
			// request.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// The status is checked before the body is read, so a non-200 reply returns null
			// without reading any stream.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only the part before the first ; is kept, which drops attributes. For example,
				// "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc".
				savePreference("cookie", setCookie.split(";")[0]);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream. The loop also stops on 0.
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
