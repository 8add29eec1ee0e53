/*
 * Handles the result of the account-code change that AccountInfoCallback requests, as the second
 * step of the ID edit chain. On success it sends the text now in the fragment's input field to
 * HamletApi.updateUser, and ParaIdCallback takes that result. On failure it dismisses the loading
 * dialog and shows a message in the fragment's error view. All fragment state is reached through
 * infoCallback.
 */
package com.jalrofen.together.fragment;

import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

class AccountCodeCallback implements IAccountCallback<GSDKError> {
    /**
     * Link to the previous step. Through it, this class and ParaIdCallback reach the fragment and
     * the analytics params map.
     */
    final AccountInfoCallback infoCallback;

    AccountCodeCallback(AccountInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    @Override
    public void onSuccess(@Nullable GSDKError error) {
        HamletLogUtil.d(ProfileEditFragment.logTag, "createAccountCode onSuccess result:" + JsonUtil.encodeJson(error));
        // The ID is read from the input field when this callback runs. Only the fourth updateUser
        // argument is set; the others are null.
        HamletApi.updateUser(null, null, infoCallback.fragment.inputField.getText().toString(), null, null, new ParaIdCallback(this));
    }

    @Override
    public void onFailed(@Nullable GSDKError error) {
        HamletLogUtil.d(ProfileEditFragment.logTag, "createAccountCode onFailed result:" + JsonUtil.encodeJson(error));
        // Unlike the other failure paths in this chain, this one does not leave the page, so the
        // user can change the text and confirm again.
        infoCallback.fragment.loadingDialog.dismiss();

        String errorString;
        // Three extra error codes each select their own string resource. Any other code shows the
        // error's own message, and a null error shows the generic param_error string.
        if (error != null) {
            if (error.getExtraErrorCode() == -30228)
                errorString = StarlingUtil.getContextString(infoCallback.fragment.getActivity(), R.string.paraid_format_error);
            else if (error.getExtraErrorCode() == -30229)
                errorString = StarlingUtil.getContextString(infoCallback.fragment.getActivity(), R.string.paraid_need_letter);
            else if (error.getExtraErrorCode() == -30233)
                errorString = StarlingUtil.getContextString(infoCallback.fragment.getActivity(), R.string.paraid_exist);
            else
                errorString = error.getMessage();
        } else {
            errorString = StarlingUtil.getContextString(infoCallback.fragment.getActivity(), R.string.param_error);
        }

        infoCallback.fragment.errorView.setVisibility(View.VISIBLE);
        infoCallback.fragment.errorView.setText(errorString);
    }
}
