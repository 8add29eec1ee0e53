package gsdk.impl.account.toutiao;

/**
 * Argument keys of the account pages.
 */
public final class ArgKeys {
    /** The account (UserInfoData) a page works on. */
    public static final String KEY_USER_INFO = "user_info";
    public static final String USER_INFO = KEY_USER_INFO;

    private ArgKeys() {
    }
}
