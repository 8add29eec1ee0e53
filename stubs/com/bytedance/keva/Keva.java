// Stand-in for the Keva key-value store: each repo is a SharedPreferences file "keva_<name>"; byte arrays are
// kept as Base64 text.
package com.bytedance.keva;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Keva {

    /** Told when a key of the repo changed. */
    public interface OnChangeListener {
        void onValueChanged(Keva repo, String key);
    }

    private static final Map<String, Keva> REPOS = new ConcurrentHashMap<>();

    private final SharedPreferences prefs;
    private final Map<OnChangeListener, SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashMap<>();

    private Keva(String name) {
        prefs = KevaBuilder.getInstance().getContext().getSharedPreferences("keva_" + name, Context.MODE_PRIVATE);
    }

    public static Keva getRepo(String name) {
        return getRepo(name, 0);
    }

    public static Keva getRepo(String name, int mode) {
        return REPOS.computeIfAbsent(name, Keva::new);
    }

    public static Keva getRepoSync(String name, int mode) {
        return getRepo(name, mode);
    }

    public void storeString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stored without waiting on any in-memory copy being refreshed. */
    public void storeStringJustDisk(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void storeInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void storeLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void storeFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void storeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void storeStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void storeBytes(String key, byte[] value) {
        prefs.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    public byte[] getBytes(String key, byte[] defValue) {
        String text = prefs.getString(key, null);
        return text == null ? defValue : Base64.decode(text, Base64.NO_WRAP);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void erase(String key) {
        prefs.edit().remove(key).apply();
    }

    public int count() {
        return prefs.getAll().size();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public synchronized void registerChangeListener(OnChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener l = (p, key) -> listener.onValueChanged(this, key);
        listeners.put(listener, l);
        prefs.registerOnSharedPreferenceChangeListener(l);
    }

    public synchronized void unRegisterChangeListener(OnChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener l = listeners.remove(listener);
        if (l != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(l);
        }
    }
}
