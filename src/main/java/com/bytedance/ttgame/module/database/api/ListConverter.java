package com.bytedance.ttgame.module.database.api;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list column as JSON text.
 */
public class ListConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String integerListToString(List<Integer> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Integer> stringToIntegerList(String value) {
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<Integer>>() { }.getType());
    }

    @TypeConverter
    public static String stringListToString(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<String> stringToStringList(String value) {
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<String>>() { }.getType());
    }
}
