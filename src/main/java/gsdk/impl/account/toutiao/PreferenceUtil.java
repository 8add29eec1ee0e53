/*
 * Static access to named SharedPreferences files. setContext must run first, otherwise
 * getPreferences throws IllegalArgumentException. Each file is opened once in MODE_PRIVATE and
 * cached by name. getValue picks the typed getter from the default value's runtime class. putValue
 * picks the typed putter from the value's class and writes with apply.
 */
package gsdk.impl.account.toutiao;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sp存储工具类
 * 使用方法:传入key以及value，必须为非空值
 * 也可以传入默认值，当读取不到key中值时，将会使用默认值返回
 **/
@SuppressWarnings("unchecked")
public class PreferenceUtil {

    private PreferenceUtil() {

    }

    /**
     * Plain HashMap without synchronization; a cached instance is reused for every later read and
     * write of that name.
     */
    private static final Map<String, SharedPreferences> prefsCache = new HashMap<>();

    /**
     * Must be set before any read or write.
     */
    private static Context appContext;
    public static void setContext(Context context) {
        appContext = context;
    }
    /**
     * 读取sp中key对应的值
     *
     * @param prefsName 要获取的sp name
     * @param name      需要获取的key
     * @param t         默认值
     * @return 读取到的值，读取失败时返回默认值
     */
    public static <T> T getValue(@NonNull String prefsName, @NonNull String name, @NonNull T t) {

        // Called outside the try, so a missing context throws to the caller instead of returning
        // the default.
        SharedPreferences sharedPreferences = getPreferences(prefsName);
        T value;
        // The default's class decides the getter, so getValue("p", "n", 0) calls getInt and
        // returns an Integer. Any Set implementation is read as a string set. An unsupported type
        // throws AssertionError, an Error that the catch below does not take.
        try {
            Class<?> cls = t.getClass();
            if (cls == String.class) {
                value = (T) sharedPreferences.getString(name, (String) t);
            } else if (cls == Integer.class) {
                value = (T) Integer.valueOf(sharedPreferences.getInt(name, (Integer) t));
            } else if (cls == Float.class) {
                value = (T) Float.valueOf(sharedPreferences.getFloat(name, (Float) t));
            } else if (cls == Long.class) {
                value = (T) Long.valueOf(sharedPreferences.getLong(name, (Long) t));
            } else if (cls == Boolean.class) {
                value = (T) Boolean.valueOf(sharedPreferences.getBoolean(name, (Boolean) t));
            } else if (Set.class.isAssignableFrom(cls)) {
                value = (T) sharedPreferences.getStringSet(name, (Set<String>) t);
            } else {
                throw new AssertionError();
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    private static SharedPreferences getPreferences(String prefsName) {
        if (appContext == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        SharedPreferences sharedPreferences = prefsCache.get(prefsName);
        if (sharedPreferences == null) {
            sharedPreferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsCache.put(prefsName, sharedPreferences);
        }
        return sharedPreferences;
    }

    /**
     * 存储name,和name对应的value值，多类型支持，但是不支持对象类型
     *
     * @param prefsName 要获取的sp
     * @param name      存储的key
     * @param value     存储的value
     */
    public static <T> void putValue(@NonNull String prefsName, String name, T value) {
        SharedPreferences sharedPreferences = getPreferences(prefsName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null name skips every put. A null value or an unlisted type is also ignored, and apply
        // still commits the empty edit.
        if (name != null) {
            if (value instanceof Integer) {
                editor.putInt(name, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(name, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(name, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(name, (Float) value);
            } else if (value instanceof Set<?>) {
                editor.putStringSet(name, (Set<String>) value);
            } else if (value instanceof String) {
                editor.putString(name, String.valueOf(value));
            }
        }
        // apply updates memory at once and disk in the background, returning no result or error.
        editor.apply();
    }
}
