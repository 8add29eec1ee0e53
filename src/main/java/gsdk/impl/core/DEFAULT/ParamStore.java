/*
 * Holds two static parameter maps, set together by setParamMaps and kept by reference. getParam
 * looks in the primary map first and falls back to the second, so setParamMaps must be called
 * before any lookup reaches the fallback.
 */
package gsdk.impl.core.DEFAULT;

import android.text.TextUtils;

import java.util.HashMap;

public class ParamStore {
    private static HashMap<String, Object> primaryParams;
    private static HashMap<String, Object> fallbackParams;

    public static void setParamMaps(HashMap<String, Object> primaryParams, HashMap<String, Object> fallbackParams) {
        ParamStore.primaryParams = primaryParams;
        ParamStore.fallbackParams = fallbackParams;
    }

    public static HashMap<String, Object> getFallbackParamMap() {
        return fallbackParams;
    }

    public static HashMap<String, Object> getPrimaryParamMap() {
        return primaryParams;
    }

    /**
     * An empty or null key gives "". A key present in primary with a null value also gives "".
     * Example: primary {a=null} returns "" for "a" without consulting the fallback map.
     */
    public static String getParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (primaryParams != null && primaryParams.containsKey(key)) {
            String value = (String) primaryParams.get(key);
            return value == null ? "" : value;
        }
        // The fallback value may be null. The cast needs a String value, and fallbackParams must
        // already be set by setParamMaps.
        return (String) fallbackParams.get(key);
    }
}
