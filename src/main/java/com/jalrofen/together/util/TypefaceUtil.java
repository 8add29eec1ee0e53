/*
 * Loads fonts from the assets' fonts folder and caches each Typeface by file name, so each name is
 * read from assets only once after it loads. The regular font also serves as the default.
 */
package com.jalrofen.together.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.jalrofen.together.HamletApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TypefaceUtil {
    private static final String TAG = CommonUtil.addAppPrefix("TTFUtil");
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * A null or empty name returns null without touching the assets.
     */
    public static Typeface loadTypeface(String ttfName) {
        if (TextUtils.isEmpty(ttfName)) {
            return null;
        }
        Typeface typeface = typefaceCache.get(ttfName);
        if (typeface != null) {
            return typeface;
        }
        String path = "fonts/" + ttfName;
        typeface = Typeface.createFromAsset(HamletApplication.getInstance().getAssets(), path);
        typefaceCache.put(ttfName, typeface);
        return typeface;
    }

    public static Typeface getDefaultTypeface() {
        return getRegularTypeface();
    }

    public static Typeface getRegularTypeface() {
        return loadTypeface("ProximaNova-Regular.ttf");
    }

    public static Typeface getBoldTypeface() {
        return loadTypeface("ProximaNova-Bold.ttf");
    }

    public static Typeface getSemiboldTypeface() {
        return loadTypeface("ProximaNova-Semibold.ttf");
    }

    public static void applyDefaultTypeface() {
        try {
            // Replaces the static Typeface.SERIF through reflection with the regular font. Any
            // failure, such as the field being missing or inaccessible, is logged and leaves SERIF
            // unchanged.
            Field defaultField = Typeface.class.getDeclaredField("SERIF");
            defaultField.setAccessible(true);
            defaultField.set(null, getDefaultTypeface());
            HamletLogUtil.d(TAG, "setAppDefaultTypeface success");
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "setAppDefaultTypeface", e);
        }
    }
}
