/*
 * String keys for the login flow: a log tag and two agreement keys.
 */
package gsdk.impl.account.toutiao;

public class LoginConstants {
    public interface Keys {
        String loginTag = "Login";
        String agreeProtocolKey = "key_cb_agree_protocol";
        String agreeAgeGateKey = "key_cb_agree_age_gate";
    }
}
