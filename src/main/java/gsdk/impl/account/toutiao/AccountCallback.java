/*
 * Callback contract reporting an account request's UserApiResponse as either a success or a
 * failure.
 */
package gsdk.impl.account.toutiao;

import com.bytedance.sdk.account.api.call.UserApiResponse;

public interface AccountCallback {
    void onSuccess(UserApiResponse result);

    void onFailure(UserApiResponse result);
}
