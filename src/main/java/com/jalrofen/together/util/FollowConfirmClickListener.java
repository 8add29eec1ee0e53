/*
 * Positive-button handler for the unfollow confirmation dialog that FollowUtil.followWithDialog
 * builds. It keeps a copy of that call's arguments. On click it reports the unfollow to analytics,
 * closes the dialog, optionally shows FollowUtil's loading dialog and then sends the unfollow
 * request. UnfollowCallback reads the package-visible fields back to hide the loading dialog and
 * report the result.
 */
package com.jalrofen.together.util;

import android.view.View;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.view.dialog.MessageDialog;

class FollowConfirmClickListener implements View.OnClickListener {

     /**
      * Holds the value passed as followeeId; it is the id sent with the unfollow request.
      */
     final String userId;
     final String followeeName;
     final String fromChannel;
     final int position;
     final int pageFrom;
     final MessageDialog messageDialog;
     final FollowUtil.FollowResultListener callback;
     final boolean needUseLoadingDialogCtl;
     final FollowUtil followUtil;

    FollowConfirmClickListener(FollowUtil followUtil, String followeeId,
                                      String followeeName,
                                      String fromChannel,
                                      int position,
                                      int pageFrom, MessageDialog messageDialog,
                                      boolean needUseLoadingDialogCtl, FollowUtil.FollowResultListener callback) {
        this.followUtil = followUtil;
        this.userId = followeeId;
        this.followeeName = followeeName;
        this.fromChannel = fromChannel;
        this.position = position;
        this.pageFrom = pageFrom;
        this.messageDialog = messageDialog;
        this.needUseLoadingDialogCtl = needUseLoadingDialogCtl;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The final argument 2 marks an unfollow; the follow path in FollowUtil passes 1 to the
        // same report.
        PageMonitor.getInstance()
                .reportUserFollow(this.userId, this.followeeName, this.fromChannel, this.position, this.pageFrom,
                        2);
        // The dialog is dismissed before the request starts, so it is not left on screen while the
        // loading dialog shows and the response is pending.
        messageDialog.dismiss();
        if (needUseLoadingDialogCtl) {
            followUtil.setLoading(true);
        }
        // Passing this lets the callback reach followUtil, needUseLoadingDialogCtl and callback
        // once the response arrives.
        HamletApi.unfollowFollowee(this.userId, new UnfollowCallback(this));
    }
}
