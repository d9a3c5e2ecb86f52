package com.jd.wxsq.jzdal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转（Gson）。
 * The "WithoutExpose" forms leave out every field that has no @Expose annotation (locks, bitmaps
 * and other runtime state of the beans). Conversion errors give null.
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();
    private static final Gson sExposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String objectToJsonString(Object obj) {
        try {
            return sGson.toJson(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToJsonStringWithoutExpose(Object obj) {
        try {
            return sExposeGson.toJson(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T jsonStringToObject(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T jsonStringToObjectWithoutExpose(String json, Class<T> clazz) {
        try {
            return sExposeGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a JSON array into the collection type given, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType().
     */
    public static <T> T jsonStringToList(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
