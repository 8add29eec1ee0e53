package gsdk.impl.account.toutiao;

/**
 * Names where a binding happened, for the bind analytics.
 */
public final class BindSceneUtil {
    private BindSceneUtil() {
    }

    /**
     * bindWay 2: binding a guest while logging in with a platform; dismissible tells whether the
     * login panel could be closed.
     */
    public static String getScene(int bindWay, boolean dismissible) {
        String place = bindWay == 2 ? "login_bind_guest" : "account_management";
        return place + (dismissible ? "_dismissible" : "_fixed");
    }
}
