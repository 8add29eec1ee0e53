/*
 * Resolves app strings and feeds downloaded translations into Restring. getContextStringWithArgs,
 * getNamedStringWithArgs and resolveFragmentString format through ICU MessageFormat with named
 * arguments. resolveContextString and getFragmentStringWithArgs only substitute literal {key}
 * placeholders. loadStarlingRes fills one of the static language maps from a JSON file, and
 * initRestring must run after it, since it pushes each non-empty map into Restring and then clears
 * it.
 */
package com.jalrofen.together.util.resource;

import android.content.Context;
import android.icu.text.MessageFormat;
import android.icu.util.ULocale;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.bytedance.geckox.loader.VersionedResLoader;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import dev.b3nedikt.restring.Restring;
import dev.b3nedikt.restring.repository.MemoryStringsRepository;
import dev.b3nedikt.reword.RewordInterceptor;
import dev.b3nedikt.viewpump.ViewPump;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文案翻译管理util
 */
public class StarlingUtil {
    private static final String tag = CommonUtil.addAppPrefix("StarlingUtil");

    // Value args
    public static String getAppStringWithArgs(@StringRes int resId, Map<String, Object> args) {
        // Uses the current activity as the context, so a null current activity yields null.
        return getContextStringWithArgs(HamletApplication.getInstance().getCurrentActivity(), resId, args);
    }

    public static String getContextStringWithArgs(Context context, @StringRes int resId, Map<String, Object> args) {
        if (context == null) return null;
        return formatPluralString(context.getString(resId), args);
    }

    public static String getNamedString(Context context, @NonNull String strName) {
        return getNamedStringWithArgs(context, strName, null);
    }

    public static String getNamedStringWithArgs(Context context, @NonNull String strName, Map<String, Object> args) {
        // getIdentifier returns 0 when no string resource has that name, and the name itself is
        // then returned unformatted. The context must be non-null, as it is used without a check.
        int id = context.getResources().getIdentifier(strName, "string", context.getPackageName());
        if (id <= 0) {
            return strName;
        }
        return formatPluralString(context.getString(id), args);
    }

    public static String resolveFragmentString(Fragment fragment, @StringRes int resId, Map<String, Object> args) {
        if (fragment == null) return null;
        return formatPluralString(fragment.getString(resId), args);
    }

    /**
     * Uses ICU MessageFormat with named arguments: the platform class on API N and up, and ICU4J's below
     * that. The locale is fixed to English whatever the UI language. On any error the source is
     * returned unformatted.
     */
    private static String formatPluralString(String source, Map<String, Object> args) {
        // Example: '{count, plural, one{# file} other{# files}}' with count 3 gives '3 files'.
        // replaceArgs would leave the same pattern unchanged.
        String ret = source;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MessageFormat msgFormat = new MessageFormat(source, ULocale.ENGLISH);
                ret = msgFormat.format(args);
            } else {
                com.ibm.icu.text.MessageFormat msgFormat =
                        new com.ibm.icu.text.MessageFormat(source, Locale.ENGLISH);
                ret = msgFormat.format(args);
            }
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "getPluralString", e);
        }
        return ret;
    }

    // 获取当前application处于活动的activity的context
    public static String getAppString(@StringRes int resId) {
        return resolveContextString(HamletApplication.getInstance().getCurrentActivity(), resId, null);
    }

    // 获取指定context的string
    public static String getContextString(Context context, @StringRes int resId) {
        return resolveContextString(context, resId, null);
    }

    public static String resolveContextString(Context context, @StringRes int resId, Map<String, Object> args) {
        if (context == null) return null;
        return replaceArgs(context.getString(resId), args);
    }

    // 使用该方法时，注意处理null的情况
    public static String getFragmentString(Fragment fragment, @StringRes int resId) {
        return getFragmentStringWithArgs(fragment, resId, null);
    }

    public static String getFragmentStringWithArgs(Fragment fragment, @StringRes int resId, Map<String, Object> args) {
        if (fragment == null) return null;
        return replaceArgs(fragment.getString(resId), args);
    }

    public static String getAppStringByName(@NonNull String strName) {
        Context context = HamletApplication.getInstance().getCurrentActivity();
        if (context == null) return null;
        return getNamedStringWithArgs(context, strName, null);
    }

    /**
     * Substitutes literally: 'Hi {name}' with name 'Ann' gives 'Hi Ann'. Null values are skipped,
     * which leaves their placeholder. A null or empty source, or a null or empty map, returns the
     * source unchanged.
     */
    private static String replaceArgs(String source, Map<String, Object> args){
        String ret = source;
        if (source != null && !source.isEmpty() && args != null && !args.isEmpty()) {
            for (Map.Entry<String,Object> argEntry:args.entrySet()) {
                String key = "{" + argEntry.getKey() + "}";
                Object value = argEntry.getValue();
                if (value != null)
                    ret = ret.replace(key, value.toString());
            }
        }
        return ret;
    }

    /**
     * Staging maps keyed by string resource name. loadStarlingRes fills them, and initRestring
     * drains them into Restring.
     */
    public static HashMap<String, CharSequence> zhStrings = new HashMap<>();
    public static HashMap<String, CharSequence> enStrings = new HashMap<>();
    public static HashMap<String, CharSequence> jaStrings = new HashMap<>();
    public static HashMap<String, CharSequence> koStrings = new HashMap<>();

    /**
     * Initializes Restring with an in-memory repository, applies any downloaded
     * zh/en/ja/ko strings and sets the system locale.
     */
    public static void initRestring(Context res) {
        Restring.init(res);

        // The memory repository is installed before any putStrings call, so the downloaded strings
        // land in it. ViewPump with RewordInterceptor rewrites the text of inflated views from
        // Restring.
        Restring.stringRepository = new MemoryStringsRepository();

        ViewPump.init(RewordInterceptor.INSTANCE);

        if (!zhStrings.isEmpty()) {
            HamletLogUtil.i(tag, "initRestring, use downloaded zh res");
            Restring.putStrings(Locale.CHINESE, zhStrings);
            // After clearing, a second call without a new load finds this map empty and skips it.
            zhStrings.clear();
        }
        if (!enStrings.isEmpty()) {
            HamletLogUtil.i(tag, "initRestring, use downloaded en res");
            Restring.putStrings(Locale.ENGLISH, enStrings);
            enStrings.clear();
        }
        if (!jaStrings.isEmpty()) {
            HamletLogUtil.i(tag, "initRestring, use downloaded ja res");
            Restring.putStrings(Locale.JAPANESE, jaStrings);
            jaStrings.clear();
        }
        if (!koStrings.isEmpty()) {
            HamletLogUtil.i(tag, "initRestring, use downloaded ko res");
            Restring.putStrings(Locale.KOREAN, koStrings);
            koStrings.clear();
        }

        Locale systemLocale = CommonUtil.getSystemLocale();
        HamletLogUtil.i(tag, "initRestring, setLocale:" + systemLocale);

        Restring.setLocale(systemLocale);
    }

    public static void loadStarlingRes(Context context, String jsonFile, HashMap<String, CharSequence> hashMap) {
        // The target map is emptied first, so after a failure it holds nothing, or only the
        // entries read before the error.
        if (!hashMap.isEmpty()) hashMap.clear();
        VersionedResLoader res = new VersionedResLoader(context, HamletEnvironment.currentEnv.getAccessKey());
        InputStream inputStream = null;
        try {
            inputStream = res.getInputStream(jsonFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded with the platform default charset, and the JSON must be a
            // single object. getString stores every value, nested or not, in its string form.
            String jsonStr = new String(out.toByteArray());
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                hashMap.put(key, value);
            }
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "VersionedResLoader.getInputStream", e);
        } finally {
            // Closing the stream and releasing the loader each sit in their own try, so a failure
            // in one does not skip the other.
            try {
                if (inputStream != null) inputStream.close();
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(tag, "loadStarlingRes, inputStream.close()", e);
            }
            try {
                res.release();
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(tag, "loadStarlingRes, loader.release()", e);
            }
        }
    }
}
