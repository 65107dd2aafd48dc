package com.lornelor.dxxw.pysh;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One shared Gson for the app's JSON. Parsing errors are thrown to the caller.
 */
public class GSON {

    private static final Gson gson = new Gson();

    public static <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /** For generic types, e.g. new TypeToken&lt;BaseEntity&lt;FileBean&gt;&gt;() {}.getType(). */
    public static <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** type is the list type, e.g. new TypeToken&lt;List&lt;HenanBean&gt;&gt;() {}.getType(). */
    public static <T> List<T> toList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
