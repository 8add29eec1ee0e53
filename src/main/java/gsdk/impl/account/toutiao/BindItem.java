package gsdk.impl.account.toutiao;

/**
 * A platform row of the account management page and whether the account is bound to it.
 */
public class BindItem {
    public LoginPlatform platform;
    public boolean bound;

    public BindItem() {
    }

    public BindItem(LoginPlatform platform, boolean bound) {
        this.platform = platform;
        this.bound = bound;
    }
}
