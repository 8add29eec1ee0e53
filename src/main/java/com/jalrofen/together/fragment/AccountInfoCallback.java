/*
 * First step of the ID edit chain, started by ProfileEditFragment's confirm handler through
 * Rocket.getAccountInfo. On success it asks the account service to change the account code to the
 * input field's text, adding a generated code when the account has no password.
 * AccountCodeCallback takes that result. A null result or a failure dismisses the loading dialog,
 * shows an error toast and leaves the page.
 */
package com.jalrofen.together.fragment;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;

import java.util.Map;

class AccountInfoCallback implements IAccountCallback<AccountInfo> {
    final ProfileEditFragment fragment;
    /**
     * Raw map created on each confirm click. In this chain only ParaIdCallback fills it, and it
     * sends it as analytics event parameters.
     */
    final Map params;

    AccountInfoCallback(ProfileEditFragment fragment, Map params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onSuccess(@Nullable AccountInfo result) {
        HamletLogUtil.d(ProfileEditFragment.logTag, "getAccountInfo onSuccess result:" + JsonUtil.encodeJson(result));

        if (result == null) {
            this.onFailed(null);
            return;
        }

        // Stays null when hasPassword is true. Otherwise it becomes "Para" followed by six random
        // digits, for example "Para048213".
        String accountCode = null;
        if (!result.hasPassword)
            accountCode = "Para" + CommonUtil.randomDigits(6);

        Rocket.getInstance().getComponent(IAccountService.class).modifyAccountCode(fragment.inputField.getText().toString(), accountCode, new AccountCodeCallback(this));
    }

    @Override
    public void onFailed(@Nullable AccountInfo error) {
        HamletLogUtil.e(ProfileEditFragment.logTag, "getAccountInfo onFailed result:" + JsonUtil.encodeJson(error));

        fragment.loadingDialog.dismiss();
        ToastUtil.showErrorToast(fragment.getActivity());
        // The page is left in one of two ways. Inside the Unity activity it goes back through
        // NavigationUtil; elsewhere it finishes the host activity, but only if the fragment still
        // has one.
        if (FragmentNavigator.isInUnityActivity(fragment)) {
            NavigationUtil.goBack(fragment);
        } else {
            if(fragment.getActivity() != null)
                fragment.getActivity().finish();
        }
    }
}
