package com.bytedance.crash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The crash monitor's registrations: per crash type the user data, crash callbacks and info
 * callbacks; tags, registered SDKs, the script callback and the filter.
 */
public final class NpthCore {
    private static final Map<CrashType, List<AttachUserData>> USER_DATA = new ConcurrentHashMap<>();
    private static final Map<CrashType, List<ICrashCallback>> CRASH_CALLBACKS = new ConcurrentHashMap<>();
    private static final Map<CrashType, List<CrashInfoCallback>> INFO_CALLBACKS = new ConcurrentHashMap<>();
    static final Map<String, String> TAGS = new ConcurrentHashMap<>();
    static final Map<Integer, String> SDKS = new ConcurrentHashMap<>();
    static volatile IScriptCallback sScriptCallback;
    static volatile ICrashFilter sCrashFilter;

    private NpthCore() {
    }

    private static <T> void add(Map<CrashType, List<T>> map, CrashType type, T item) {
        if (item == null || type == null) {
            return;
        }
        List<T> list;
        synchronized (map) {
            list = map.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                map.put(type, list);
            }
        }
        list.add(item);
    }

    /** Those registered for the type and those for ALL. */
    private static <T> List<T> get(Map<CrashType, List<T>> map, CrashType type) {
        List<T> result = new ArrayList<>();
        if (map.get(type) != null) {
            result.addAll(map.get(type));
        }
        if (type != CrashType.ALL && map.get(CrashType.ALL) != null) {
            result.addAll(map.get(CrashType.ALL));
        }
        return result;
    }

    static void addAttachUserData(AttachUserData data, CrashType type) {
        add(USER_DATA, type, data);
    }

    public static List<AttachUserData> getAttachUserData(CrashType type) {
        return get(USER_DATA, type);
    }

    static void registerCrashCallback(ICrashCallback callback, CrashType type) {
        add(CRASH_CALLBACKS, type, callback);
    }

    public static List<ICrashCallback> getCrashCallbacks(CrashType type) {
        return get(CRASH_CALLBACKS, type);
    }

    public static void registerCrashInfoCallback(CrashInfoCallback callback, CrashType type) {
        add(INFO_CALLBACKS, type, callback);
    }

    public static List<CrashInfoCallback> getCrashInfoCallbacks(CrashType type) {
        return get(INFO_CALLBACKS, type);
    }

    public static Map<String, String> getTags() {
        return TAGS;
    }

    public static Map<Integer, String> getSdks() {
        return SDKS;
    }

    public static IScriptCallback getScriptCallback() {
        return sScriptCallback;
    }

    public static ICrashFilter getCrashFilter() {
        return sCrashFilter;
    }
}
