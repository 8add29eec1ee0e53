package gsdk.impl.account.toutiao;

import com.bytedance.sdk.account.api.call.h_2;

public interface AccountCallback {
    /**
     * Both success and failure receive the same result type.
     */
    void onSuccess(h_2 result);

    void onFailure(h_2 result);
}
