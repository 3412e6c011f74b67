/*
 * Turns JSON strings into Teacher, Score, Task and Question objects with Gson, and copies chosen
 * keys of a JSON object into a map. Most parsers build a Gson that reads Date fields through
 * UtilDateDeserializer; toTeacher2 uses a plain Gson. Each method builds its own parser per call
 * and no state is shared. When parsing fails, the object parsers return null and toStatusMap
 * returns the map as far as it was filled.
 */
package com.galravo.httprequest;

import com.galravo.entity.Question;
import com.galravo.entity.Score;
import com.galravo.entity.Task;
import com.galravo.entity.Teacher;
import com.galravo.entity.UtilDateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class analysisJson {

	public static Teacher toTeacher(String jsonstring) {
		Teacher teacher = null;
		try {
			// Registers UtilDateDeserializer for java.util.Date fields and sets the LONG date
			// style; the other typed parsers repeat this setup.
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).setDateFormat(DateFormat.LONG).create();
			teacher = gson.fromJson(jsonstring, new TypeToken<Teacher>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return teacher;

	}

	public static Teacher toTeacher2(String jsonstring) {
		Teacher teacher = null;
		try {
			// Default Gson settings, so Date fields use Gson's own date handling instead of
			// UtilDateDeserializer.
			Gson gson = new Gson();
			teacher = gson.fromJson(jsonstring, Teacher.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return teacher;

	}

	public static List<Score> toScoreList(String jsonstring) {
		List<Score> list = null;
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).setDateFormat(DateFormat.LONG).create();
			// The anonymous TypeToken subclass keeps the List<Score> element type at runtime, so
			// Gson builds Score objects instead of generic maps.
			list = gson.fromJson(jsonstring, new TypeToken<List<Score>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Task> toTaskList(String jsonstring) {
		List<Task> list = null;
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).setDateFormat(DateFormat.LONG).create();
			list = gson.fromJson(jsonstring, new TypeToken<List<Task>>() {
			}.getType());
		} catch (Exception e) {
		}
		// Stays null when parsing fails; this method and the two below it print no stack trace.
		return list;
	}

	public static Task toTask(String jsonstring) {
		Task task = null;
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).setDateFormat(DateFormat.LONG).create();
			task = gson.fromJson(jsonstring, new TypeToken<Task>() {
			}.getType());
		} catch (Exception e) {
		}
		return task;

	}

	/**
	 * Returns a new map on every call, empty if the string does not parse as a JSON object.
	 */
	public static Map<String, Object> toStatusMap(String jsonstring, List<String> key_list) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsobj = new JSONObject(jsonstring);
			for (int i = 0; i < key_list.size(); i++) {
				// JSONObject.get throws for a missing key, so the catch ends the loop there and
				// the map holds only the keys listed before the first missing one.
				if (jsobj.get(key_list.get(i)) != null)
					map.put(key_list.get(i), jsobj.get(key_list.get(i)));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public static Question toQuestion(String jsonstring) {
		Question question = null;
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).setDateFormat(DateFormat.LONG).create();
			question = gson.fromJson(jsonstring, new TypeToken<Question>() {
			}.getType());
		} catch (Exception e) {
		}
		return question;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String updatetime(String jsonstring) {
		return jsonstring;

	}
}
