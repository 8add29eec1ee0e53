// Stand-in for the restring library (dev.b3nedikt.restring): replacement strings kept in memory.
package dev.b3nedikt.restring.repository;

import dev.b3nedikt.restring.StringRepository;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MemoryStringsRepository implements StringRepository {
    private final Map<Locale, Map<String, CharSequence>> strings = new HashMap<>();

    @Override
    public synchronized void putStrings(Locale locale, Map<String, ? extends CharSequence> newStrings) {
        Map<String, CharSequence> forLocale = strings.get(locale);
        if (forLocale == null) {
            forLocale = new HashMap<>();
            strings.put(locale, forLocale);
        }
        forLocale.putAll(newStrings);
    }

    @Override
    public synchronized CharSequence getString(Locale locale, String key) {
        Map<String, CharSequence> forLocale = strings.get(locale);
        if (forLocale == null) {
            forLocale = strings.get(new Locale(locale.getLanguage()));
        }
        return forLocale == null ? null : forLocale.get(key);
    }
}
