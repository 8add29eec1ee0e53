// Stand-in for the restring library (dev.b3nedikt.restring): string resources replaced at run time,
// per locale, by name, and read through the resources of a context it wraps.
package dev.b3nedikt.restring;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import dev.b3nedikt.restring.repository.MemoryStringsRepository;

import java.util.Locale;
import java.util.Map;

public final class Restring {
    public static StringRepository stringRepository = new MemoryStringsRepository();
    private static Context appContext;
    private static Locale locale = Locale.getDefault();

    private Restring() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void putStrings(Locale locale, Map<String, ? extends CharSequence> strings) {
        stringRepository.putStrings(locale, strings);
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public static Locale getLocale() {
        return locale;
    }

    /** The context with resources whose strings are the current locale's replacements where there are some. */
    public static Context wrapContext(Context base) {
        // The base's resources and class loader, so drawables named by class inflate as the base's do.
        Resources strings = new Resources(base.getClassLoader()) {
            @Override
            public CharSequence getText(int id) {
                CharSequence text = Restring.getString(id);
                return text != null ? text : super.getText(id);
            }
        };
        strings.setImpl(base.getResources().getImpl());
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return strings;
            }
        };
    }

    /** The replacement of a string resource in the current locale, null when there is none. */
    public static CharSequence getString(int resId) {
        if (appContext == null || resId == 0) {
            return null;
        }
        try {
            return stringRepository.getString(locale, appContext.getResources().getResourceEntryName(resId));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
