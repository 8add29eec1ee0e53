/*
 * Reads and writes app preferences, by default in the file named by SP_NAME, with overloads that
 * take a separate file name. Plain values go straight to SharedPreferences. String lists are
 * joined with '#', and doubles are kept as their decimal text. Maps are Java-serialized and stored
 * as Base64 text through getObject and putObject. A null context makes a setter do nothing and a
 * getter return its default, an empty string, an empty list or null. Writes use apply, so the
 * in-memory copy changes at once while the disk write is queued.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SpUtil {

    /**
     * Default preference file for every overload that takes no spName.
     */
    public static final String SP_NAME = "tt_game";
    public static final String LOGIN_SUCCESS_PASSPORT_UID = "login_success_passport_uid";

    /**
     * Returns an empty list for a null context, but null when the key is missing or holds an empty
     * string, so callers must handle both results.
     */
    public static ArrayList<String> getSharedPreferenceList(String key, Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String text = sp.getString(key, "");
        if ("".equals(text)) {
            return null;
        } else {
            // String.split drops trailing empty strings, so the '#' the writer appends after the
            // last element adds no extra entry. Example: "a#b#" reads back as ["a", "b"].
            String[] arrays = text.split("#");
            return new ArrayList<>(Arrays.asList(arrays));
        }
    }

    /**
     * A null or empty list writes nothing, so any list already stored under the key stays as it
     * was.
     */
    public static void setSharedPreferenceList(String key, List<String> values, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (values != null && values.size() > 0) {
            String text = "";
            for (String v : values) {
                // An empty last element would otherwise vanish, because split drops trailing empty
                // strings. Example: ["a", ""] is stored as "a# #" and reads back as ["a", " "].
                if ("".equals(v)) {
                    v = " ";
                }
                text += v + "#";//注意这里，元素以#作为分割，所以切莫在元素中包含#，否则恢复时切分将发生错误
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, text);
            editor.apply();
        }
    }

    /**
     * Uses MODE_MULTI_PROCESS, as do the String and boolean getters for SP_NAME; the float, long
     * and int overloads use MODE_PRIVATE.
     */
    public static void setSharedPreferences(String key, String value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            sp.edit().putString(key, value).apply();
        }
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void setSharedPreferences(String key, float value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putFloat(key, value).apply();
        }
    }

    public static void setSharedPreferences(String key, long value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void setSharedPreferences(String key, int value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * Stored as text through the String overload, so 2.5 becomes "2.5"; it must be read back with
     * the double getter, not the float or long one.
     */
    public static void setSharedPreferences(String key, double value, Context context) {
        if (context != null) {
            setSharedPreferences(key, String.valueOf(value), context);
        }
    }

    /**
     * Returns "" for a missing key or a null context.
     */
    public static String getSharedPreferences(String key, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            return sp.getString(key, "");
        }
        return "";
    }

    /**
     * Argument order selects the file: (key, context, defValue) reads SP_NAME, while (spName, key,
     * context) further down reads the named file.
     */
    public static String getSharedPreferences(String key, Context context, String defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            return sp.getString(key, defValue);
        }
        return defValue;
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            return sp.getBoolean(key, defValue);
        }
        return defValue;
    }

    public static float getSharedPreferences(String key, Context context, float defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getFloat(key, defValue);
        }
        return defValue;
    }

    public static long getSharedPreferences(String key, Context context, long defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        }
        return defValue;
    }

    public static int getSharedPreferences(String key, Context context, int defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * Parses the text written by the double setter. A missing key or a null context yields "",
     * which, like any non-numeric text, fails to parse and returns defValue. Example: stored "2.5"
     * gives 2.5; nothing stored gives defValue.
     */
    public static double getSharedPreferences(String key, Context context, double defValue) {
        String value = getSharedPreferences(key, context, "");
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Any failure while reading, decoding, deserializing or casting to Map yields null, the same
     * result as when nothing is stored. The generic part of the cast is unchecked, so wrong key or
     * value types surface only when the entries are used.
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context context, String key) {
        try {
            return (Map<K, V>) getObject(SP_NAME, context, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Exceptions, such as a NotSerializableException for a key or value, are swallowed and leave
     * the previously stored text unchanged. A null map writes nothing.
     */
    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(Context context, String key, Map<K, V> map) {

        try {
            putObject(SP_NAME, context, key, map);
        } catch (Exception ignored) {

        }
    }

    /**
     * Same as the SP_NAME version, but reads from the file named by spName.
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(String spName, Context context, String key) {
        try {
            return (Map<K, V>) getObject(spName, context, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(String spName, Context context, String key, Map<K, V> map) {

        try {
            putObject(spName, context, key, map);
        } catch (Exception ignored) {

        }
    }

    /**
     * Reads the text with the MODE_MULTI_PROCESS string getter for spName, which returns "" for an
     * absent key. It then decodes the Base64 and deserializes a single object, whatever putObject
     * last wrote there.
     */
    private static Object getObject(String spName, Context context, String key) throws IOException, ClassNotFoundException {
        String objectStr = getSharedPreferences(spName, key, context);
        if (StringUtil.isNullOrEmpty(objectStr)) {
            return null;
        }

        // Base64 text is plain ASCII, so converting it to bytes with the platform charset keeps it
        // intact.
        byte[] bytes = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        ObjectInputStream oi = new ObjectInputStream(bi);
        Object map = oi.readObject();
        bi.close();
        oi.close();
        return map;

    }

    /**
     * Serializes the object and stores its Base64 text as a String preference in spName using
     * MODE_PRIVATE. A null object leaves any stored entry unchanged.
     */
    private static void putObject(String spName, Context context, String key, Object object) throws IOException {
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(baos);
        os.writeObject(object);
        // Base64.DEFAULT inserts line breaks, which Base64.decode in getObject accepts.
        String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        os.close();
        // Resolves to the (spName, key, String value, context) overload, not an SP_NAME one,
        // because the first three arguments are Strings.
        setSharedPreferences(spName, key, objectStr, context);

    }

    /**
     * Opens the file with MODE_MULTI_PROCESS and defaults to "", unlike the (spName, key, context,
     * defValue) String getter below, which uses MODE_PRIVATE.
     */
    public static String getSharedPreferences(String spName, String key, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
            return sp.getString(key, "");
        }
        return "";
    }

    public static String getSharedPreferences(String spName, String key, Context context, String defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        }
        return defValue;
    }

    public static int getSharedPreferences(String spName, String key, Context context, int defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }
        return defValue;
    }

    public static long getSharedPreferences(String spName, String key, Context context, long defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        }
        return defValue;
    }

    public static void setSharedPreferences(String spName, String key, String value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putString(key, value).apply();
        }
    }

    public static void setSharedPreferences(String spName, String key, boolean value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void setSharedPreferences(String spName, String key, int value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void setSharedPreferences(String spName, String key, long value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putLong(key, value).apply();
        }
    }

    public static boolean getSharedPreferences(String spName, String key, Context context, boolean defValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
            return sp.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Clears every key in the named file.
     */
    public static void removeSharedPreferences(String spName, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().clear().apply();
        }
    }

    /**
     * Removes one key; removing a missing key changes nothing.
     */
    public static void removeSharedPreferences(String spName, String key, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().remove(key).apply();
        }
    }

}
