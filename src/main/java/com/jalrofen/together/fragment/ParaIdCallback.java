/*
 * Final step of the ID edit chain, receiving the HamletApi.updateUser result requested by
 * AccountCodeCallback. It reaches the fragment and the params map through the two callbacks before
 * it. Both outcomes dismiss the loading dialog and leave the page, going back through
 * NavigationUtil inside the Unity activity or finishing the host activity otherwise. Success also
 * records the new ID under "para_id" and reports set_para_id_success; failure shows an error toast
 * instead.
 */
package com.jalrofen.together.fragment;

import androidx.annotation.Nullable;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.net.ApiCallback;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;

class ParaIdCallback implements ApiCallback<Object> {
    final AccountCodeCallback codeCallback;

    ParaIdCallback(AccountCodeCallback codeCallback) {
        this.codeCallback = codeCallback;
    }

    @Override
    public void onSuccess(@Nullable Object data, int code, String message) {
        HamletLogUtil.d(ProfileEditFragment.logTag, "userUpdate success");

        codeCallback.infoCallback.fragment.loadingDialog.dismiss();
        // The ID comes from the input field's text at this moment, not from a value stored when
        // the request was sent.
        codeCallback.infoCallback.params.put("para_id", codeCallback.infoCallback.fragment.inputField.getText().toString());
        PageMonitor.getInstance().reportEvent("set_para_id_success", codeCallback.infoCallback.params);
        if (FragmentNavigator.isInUnityActivity(codeCallback.infoCallback.fragment)) {
            NavigationUtil.goBack(codeCallback.infoCallback.fragment);
        } else {
            if(codeCallback.infoCallback.fragment.getActivity() != null)
                codeCallback.infoCallback.fragment.getActivity().finish();
        }
    }

    @Override
    public void onFailure(@Nullable Object data, int code, String message) {
        HamletLogUtil.e(ProfileEditFragment.logTag, "userUpdate failed, code:" + code + ", message:" + message);

        codeCallback.infoCallback.fragment.loadingDialog.dismiss();
        ToastUtil.showErrorToast(codeCallback.infoCallback.fragment.getActivity());
        if (FragmentNavigator.isInUnityActivity(codeCallback.infoCallback.fragment)) {
            NavigationUtil.goBack(codeCallback.infoCallback.fragment);
        } else {
            if(codeCallback.infoCallback.fragment.getActivity() != null)
                codeCallback.infoCallback.fragment.getActivity().finish();
        }
    }
}
