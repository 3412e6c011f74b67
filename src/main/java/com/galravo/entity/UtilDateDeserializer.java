/*
 * Gson deserializer that turns a JSON string in the pattern yyyy-MM-dd HH:mm:ss into a Date.
 */
package com.galravo.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 将服务器返回的 "yyyy-MM-dd HH:mm:ss" 时间转换为 Date */
public class UtilDateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
			// parses in the default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.getAsString());
		} catch (ParseException e) {
			// Wrapping the ParseException lets Gson report a malformed date as its own parse
			// failure.
			throw new JsonParseException(e);
		}
	}
}
