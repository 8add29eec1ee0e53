package gsdk.impl.main.DEFAULT;

import android.content.Context;

import com.bytedance.ttgame.main.R;

/**
 * The user agreement and privacy policy addresses used until the cloud config delivers its own:
 * the app's resources give them. Without a context there is none, and the answer is empty.
 */
public class AgreementUrlProvider {

    public static String getDefaultProtocolUrl(Context context) {
        return context == null ? "" : context.getString(R.string.gsdk_default_protocol_url);
    }

    public static String getDefaultPolicyUrl(Context context) {
        return context == null ? "" : context.getString(R.string.gsdk_default_policy_url);
    }
}
