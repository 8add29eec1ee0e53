package gsdk.impl.account.toutiao;

import java.util.regex.Pattern;

/**
 * Whole-string regular-expression checks of account input.
 */
public final class RegexUtil {
    private RegexUtil() {
    }

    public static boolean matches(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
