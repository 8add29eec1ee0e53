/*
 * Applies a chosen app language to contexts and reports the current one. Language tags map to
 * integer codes (for example "de" to 14), and getLocale maps those codes to Locale values.
 * changeLanguage(Context, int) sets the default locale, updates the application context and the
 * given context, and saves the code under language_config. init and changeContextLocale read that
 * key so the saved choice is reapplied at startup. getCurrentLanguage works the other way, turning
 * the current locale back into a tag.
 */
package com.bytedance.ttgame.main.internal.language;

import android.app.Application;
import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.util.Locale;

public class LanguageManager {

    private static final String LANG_CONFIG = "language_config";

    public static Context changeContextLocale(Context context) {
        // updateConfiguration stores the int code under this same key; code 0 in getLocale means
        // follow the system locale.
        return changeLanguage(context, SpUtil.getSharedPreferences(LANG_CONFIG, context, 0));
    }

    public static Context changeLanguage(Context context, String language) {
        // Tags match exactly and case-sensitively, unknown tags fall to code 0, and a null tag
        // throws NullPointerException from the switch. Codes are not in tag order: "ru" is 12 and
        // "tr" is 13, matching getLocale's cases.
        switch (language) {
            case "en":
                return changeLanguage(context, 1);
            case "zh-Hans":
                return changeLanguage(context, 2);
            case "th":
                return changeLanguage(context, 3);
            case "zh-Hant":
                return changeLanguage(context, 4);
            case "ja":
                return changeLanguage(context, 5);
            case "ko":
                return changeLanguage(context, 6);
            case "ar":
                return changeLanguage(context, 7);
            case "id":
                return changeLanguage(context, 8);
            case "es":
                return changeLanguage(context, 9);
            case "pt":
                return changeLanguage(context, 10);
            case "vi":
                return changeLanguage(context, 11);
            case "tr":
                return changeLanguage(context, 13);
            case "ru":
                return changeLanguage(context, 12);
            case "it":
                return changeLanguage(context, 16);
            case "fr":
                return changeLanguage(context, 15);
            case "de":
                return changeLanguage(context, 14);
            case "nl":
                return changeLanguage(context, 17);
            case "pl":
                return changeLanguage(context, 18);
            default:
                return changeLanguage(context, 0);
        }
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // From API 33 a per-app locale set through LocaleManager takes precedence over the default
        // locale.
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleManager localeManager = ModuleManager.INSTANCE.getAppContext().getSystemService(LocaleManager.class);
            Locale appLocale = localeManager.getApplicationLocales().get(0);
            // no per-app locale set: keep the default one
            if (appLocale != null) {
                locale = appLocale;
            }
        }
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        // Chinese for Taiwan, Hong Kong and Macau reports as zh-Hant, the tag changeLanguage
        // accepts; other Chinese regions return plain "zh".
        if ("zh".equalsIgnoreCase(language) && ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country))) {
            return "zh-Hant";
        } else if ("in".equalsIgnoreCase(language)) {
            return "id";
        }
        return language;
    }

    /**
     * Primary locale of conf: the first entry of the locale list from API 24, otherwise the single
     * locale field used before that.
     */
    private static Locale getLocalWithVersion(Configuration conf) {
        if (VERSION.SDK_INT >= VERSION_CODES.N) {
            return conf.getLocales().get(0);
        }
        return conf.locale;
    }

    /**
     * Code 0 and any code without a case resolve to the system's primary locale, read from
     * Resources.getSystem so the app's own override is not picked up.
     */
    private static Locale getLocale(int language) {
        Locale target;
        switch (language) {
            case 0:
                target = getLocalWithVersion(Resources.getSystem().getConfiguration());
                break;
            case 2:
                target = Locale.SIMPLIFIED_CHINESE;
                break;
            case 4:
                target = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                target = new Locale("th", "TH", "TH");
                break;
            case 1:
                target = Locale.US;
                break;
            case 5:
                target = Locale.JAPAN;
                break;
            case 6:
                target = Locale.KOREA;
                break;
            case 7:
                target = new Locale("ar", "SA");
                break;
            case 8:
                target = new Locale("in", "ID");
                break;
            case 9:
                target = new Locale("es", "ES");
                break;
            case 11:
                target = new Locale("vi", "VN");
                break;
            case 14:
                target = new Locale("de", "DE");
                break;
            case 15:
                target = new Locale("fr", "FR");
                break;
            case 12:
                target = new Locale("ru", "RU");
                break;
            case 10:
                target = new Locale("pt", "PT");
                break;
            case 13:
                target = new Locale("tr", "TR");
                break;
            case 16:
                target = new Locale("it", "IT");
                break;
            case 17:
                target = new Locale("nl", "NL");
                break;
            case 18:
                target = new Locale("pl", "PL");
                break;
            default:
                target = getLocalWithVersion(Resources.getSystem().getConfiguration());
        }
        return target;
    }

    /**
     * Reapplies the saved language to the application at startup, then registers a
     * LanguageComponentCallback on it.
     */
    public static void init(Application context) {
        changeContextLocale(context);
        context.registerComponentCallbacks(new LanguageComponentCallback(context));
    }

    /**
     * On API 33+ the locale goes through LocaleManager's per-app locales and the same context is
     * returned. On 24 to 32 the configuration gets the locale and a new configuration context is
     * returned. Earlier versions set the locale field directly. Each branch then applies the
     * configuration to the passed context's resources and saves the code.
     */
    private static Context updateConfiguration(Context context, Locale targetLocale, int language) {
        Context updatedContext = context;
        Resources resources = updatedContext.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 使用当前版本sdk中的api 更新configuration
        if (VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
            LocaleManager localeManager = context.getSystemService(LocaleManager.class);
            localeManager.setApplicationLocales(new LocaleList(targetLocale));
        } else if (VERSION.SDK_INT >= VERSION_CODES.N) {
            configuration.setLocale(targetLocale);
            updatedContext = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = targetLocale;
        }
        resources.updateConfiguration(configuration, dm);
        SpUtil
                .setSharedPreferences(LANG_CONFIG, language, updatedContext);
        return updatedContext;
    }

    /**
     * Example: changeLanguage(activity, 5) sets the default to ja_JP, updates the application
     * context (result discarded), then the activity context, saves 5 twice and returns the
     * activity's updated context; an Application is updated only once.
     */
    public static Context changeLanguage(Context context, int language) {
        Locale targetLocale = getLocale(language);
        // Locale.setDefault is process-wide, so locale-sensitive formatting elsewhere follows the
        // new language too.
        Locale.setDefault(targetLocale);
        if (!(context instanceof Application)) {
            Context appContext = context.getApplicationContext();
            updateConfiguration(appContext, targetLocale, language);
        }
        return updateConfiguration(context, targetLocale, language);
    }
}
