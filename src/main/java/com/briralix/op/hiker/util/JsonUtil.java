/*
 * Converts between JSON text and Java objects, using Jackson for json2Obj and obj2Json and
 * fastjson for the other two methods. json2Obj and json2ObjectByFastJson return null when parsing
 * fails, and obj2Json returns an empty string when writing fails. json2ArrayByFastJson has no
 * catch, so its errors reach the caller.
 */
package com.briralix.op.hiker.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.map.ser.StdSerializerProvider;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

	/**
	 * Builds a new mapper for every call; returns null when the text cannot be parsed or mapped to
	 * clazz.
	 */
	public static <T> T json2Obj(String result, Class<T> clazz) {
		StdSerializerProvider sp = new StdSerializerProvider();
		sp.setNullValueSerializer(NullStringSerializer.INSTANCE);

		ObjectMapper mapper = new ObjectMapper();
		//JSON中有实体未定义的属性时不抛出异常
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Getter auto-detection is turned off for this mapper.
		mapper.setVisibility(JsonMethod.GETTER, JsonAutoDetect.Visibility.NONE);
		mapper.setSerializerProvider(sp);

		T obj = null;

		try {
			obj = mapper.readValue(result, clazz);
		} catch (JsonParseException e) {
			Log.e(TAG, "json2Obj JsonParseException");
		} catch (JsonMappingException e) {
			e.printStackTrace();
			Log.e(TAG, "json2Obj JsonMappingException");
		} catch (IOException e) {
			Log.e(TAG, "json2Obj IOException");
		}

		return obj;

	}

    public static <T> T json2ObjectByFastJson(String result, Class<T> clazz) {
        T obj = null;
        try {
            // Any exception from fastjson is caught and printed, and the method then returns null.
            obj = JSON.parseObject(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static <T> List<T> json2ArrayByFastJson(String result, Class<T> clazz) {

        // There is no catch, so fastjson's exception for malformed input propagates to the caller.
        return JSON.parseArray(result, clazz);
    }

	public static String obj2Json(Object object) {

		ObjectMapper mapper = new ObjectMapper();
		// A default mapper with pretty printing, so the output is indented across several lines.
		ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();

		String json = "";

		try {
			json = writer.writeValueAsString(object);
		} catch (JsonGenerationException e) {
			Log.e(TAG, "json2Obj JsonGenerationException");
		} catch (JsonMappingException e) {
			Log.e(TAG, "json2Obj JsonMappingException");
		} catch (IOException e) {
			Log.e(TAG, "json2Obj IOException");
		}

		// An empty string rather than null when writing fails.
		return json;

	}

}
