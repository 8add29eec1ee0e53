/*
 * Handles the recovery button of the code -8 dialog: it logs the click, shows a loading dialog and
 * calls HamletApi.cancelAccount with false for the stored openId. The message dialog stays open
 * until VerifyRetryCallback dismisses it; that callback reaches the dialog and the outer login
 * callback through this listener.
 */
package com.jalrofen.together.session;

import android.app.Activity;
import android.view.View;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;

class VerifyRetryListener implements View.OnClickListener {

    final UserVerifyCallback outer;
    final Activity activity;
    final MessageDialog dialog;

    VerifyRetryListener(UserVerifyCallback outer, Activity activity, MessageDialog dialog) {
        this.outer = outer;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PageMonitor.getInstance().reportButtonClick(162,1,-1);
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        HamletApi.cancelAccount(outer.openId,false, new VerifyRetryCallback(this, loadingDialog));
    }
}
