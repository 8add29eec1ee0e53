// Stand-in for the restring library (dev.b3nedikt.restring): where replacement strings are kept.
package dev.b3nedikt.restring;

import java.util.Locale;
import java.util.Map;

public interface StringRepository {
    void putStrings(Locale locale, Map<String, ? extends CharSequence> strings);

    CharSequence getString(Locale locale, String key);
}
