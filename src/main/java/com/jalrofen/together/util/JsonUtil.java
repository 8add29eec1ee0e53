/*
 * Converts between JSON text and objects through one shared Gson instance built with default
 * settings. Any parse or serialization error is logged, and the method returns null instead of
 * throwing.
 */
package com.jalrofen.together.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final String tag = CommonUtil.addAppPrefix("JsonUtil");

    public static Gson gson = new GsonBuilder().create();

    /**
     * A null result may come from a logged error or from null input, so null alone does not say
     * which happened.
     */
    public  static  <T> T decodeJson(String json, Class<T> clazz) {
        T typeObj = null;
        try {
            typeObj = gson.fromJson(json, clazz);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "decode", e);
        }
        return typeObj;
    }

    /**
     * Use this for generic targets, such as a list of some class, whose Type carries the element
     * type.
     */
    public static <T> T decodeJsonType(String json, Type type) {
        T typeObj = null;
        try {
            typeObj = gson.fromJson(json, type);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "decode", e);
        }
        return typeObj;
    }

    public static String encodeJson(Object typeObj) {
        String json = null;
        try {
            json = gson.toJson(typeObj);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "encode", e);
        }
        return json;
    }
}
