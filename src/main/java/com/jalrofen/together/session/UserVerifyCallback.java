/*
 * Handles the server answer to verifyUser and continues or ends the login. A successful answer is
 * first checked for three account or device ban states. Each ban state shows a one-button dialog
 * that signs out of the account SDK and reports failure code 0. Otherwise the verify info is
 * stored, queued network calls are replayed, and a user info fetch leads to UserManager.onLogin
 * and onLoginComplete. Failures branch on the code: some return to a fresh login screen, one
 * offers recovery through VerifyRetryListener, and the rest fail the queued calls.
 * VerifyRetryListener and VerifyRetryCallback read the callback and openId fields to restart
 * verification.
 */
package com.jalrofen.together.session;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.LoginActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.UserVerifyInfo;
import com.jalrofen.together.net.PendingNetCalls;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

class UserVerifyCallback implements ResultCallback<UserVerifyInfo> {

    final UserManager.LoginCallback callback;
    final String openId;

    UserVerifyCallback(UserManager.LoginCallback callback, String openId) {
        this.callback = callback;
        this.openId = openId;
    }

    @Override
    public void onSuccess(UserVerifyInfo data, int code, String message) {
        HamletLogUtil.d(UserManager.getTag(), "verifyUser success");
        String ban_type = data.ban_type;
        String ban_state = data.ban_state;
        // The ban checks run only when both fields are non-null; if either is null, the login
        // continues unbanned. Any other pair of values also falls through to the normal path.
        if (null != ban_type && null != ban_state) {
            //Check Global Ban
            if (ban_type.equals("account") && ban_state.equals("banned_permanent")) {
                Activity activity = HamletApplication.getInstance().getCurrentActivity();
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(activity.getString(R.string.banned));
                SpannableString content = buildLinkText(activity, activity.getString(R.string.banned_desc_02));
                // LinkMovementMethod lets the link span inside the message react to taps.
                dialog.setMovementMethod(LinkMovementMethod.getInstance());
                dialog.setMessage(content);
                // Single-button dialog: its only exit is the positive button, which signs out and
                // reports failure.
                dialog.setShowLeftButton(false);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        UserManager.logoutGsdk();
                        if (callback != null) {
                            // All three ban cases report code 0 rather than the server code.
                            callback.onFailure(0, message);
                        }
                    }
                });
                dialog.show();
                return;
            } else if (data.ban_type.equals("account") && data.ban_state.equals("banned_time")) {
                Activity activity = HamletApplication.getInstance().getCurrentActivity();
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(activity.getString(R.string.banned));
                Map<String,Object> prepare = new HashMap<>();
                // The 1000L factor makes the product a long, so a large ban_time does not overflow
                // int; a ban_time of 5 reaches formatDateTime as 5000.
                prepare.put("time", TimeUtil.formatDateTime(data.ban_time * 1000L));
                // The formatted value fills the "time" entry used to resolve banned_desc_01 before
                // the link is added.
                SpannableString content = buildLinkText(activity, StarlingUtil.resolveContextString(activity,R.string.banned_desc_01, prepare));
                dialog.setMovementMethod(LinkMovementMethod.getInstance());
                dialog.setMessage(content);
                dialog.setShowLeftButton(false);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        UserManager.logoutGsdk();
                        if (callback != null) {
                            callback.onFailure(0, message);
                        }
                    }
                });
                dialog.show();

                return;
            } else if (data.ban_type.equals("device") && data.ban_state.equals("banned_permanent")) {
                Activity activity = HamletApplication.getInstance().getCurrentActivity();
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(activity.getString(R.string.deviceBanned));
                SpannableString content = buildLinkText(activity, activity.getString(R.string.deviceBanned_desc008));
                dialog.setMovementMethod(LinkMovementMethod.getInstance());
                dialog.setMessage(content);
                dialog.setShowLeftButton(false);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        UserManager.logoutGsdk();
                        if (callback != null) {
                            callback.onFailure(0, message);
                        }
                    }
                });
                dialog.show();

                return;
            }
        }

        // The verify info is stored before onVerified and before PendingNetCalls.replayPending, so
        // it is in UserSession when the queued calls run. loginInProgress is cleared before the
        // info fetch, so it stays false even if the fetch fails.
        UserSession.setVerifyInfo(data);
        if (callback != null) {
            callback.onVerified();
        }
        PendingNetCalls.replayPending();
        UserManager.loginInProgress = false;
        // onLogin runs only after fetchUserInfo has stored UserSession.userInfo, which
        // applyGeneralSettings reads.
        UserManager.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onFailure(@Nullable UserInfo data, int code, String message) {
                if (callback != null) callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(@Nullable UserInfo data, int code, String message) {
                UserManager.onLogin();
                if (callback != null) callback.onLoginComplete();
            }
        });
    }

    @Override
    public void onFailure(UserVerifyInfo data, int code, String message) {

        HamletLogUtil.e(UserManager.getTag(), "verifyUser failed, code:" + code + ", message:" + message);
        // Reports failure first, then restarts LoginActivity as the root of a cleared task.
        if (code == Constants.errCodeNeg1001) {
            if (callback != null) callback.onFailure(code, message);
            Activity activity = HamletApplication.getInstance().getCurrentActivity();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);

        } else if (code == -8) {
            //申请注销倒计时
            Activity activity = HamletApplication.getInstance().getCurrentActivity();
            // Two choices here. The right (positive) button goes to VerifyRetryListener, which
            // calls cancelAccount and, if that succeeds, runs verifyUser again. The left button
            // logs a click, reports failure and returns to a cleared login screen.
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(R.string.haveCanceled));
            dialog.setRightText(activity.getString(R.string.RecoverImmediately));
            dialog.setLeftText(activity.getString(R.string.logout));
            dialog.setPositiveListener(new VerifyRetryListener(this, activity, dialog));
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageMonitor.getInstance().reportButtonClick(161, 1, -1);
                    dialog.dismiss();
                    if (callback != null) callback.onFailure(code, message);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        } else if (code == -9) {
            Activity activity = HamletApplication.getInstance().getCurrentActivity();
            // Only one button is shown; it reports the failure and returns to a cleared login
            // screen.
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(R.string.haveCanceled2));
            dialog.setRightText(activity.getString(R.string.logout));
            dialog.setShowLeftButton(false);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (callback != null) callback.onFailure(code, message);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        } else {
            // Only this branch fails the queued network calls instead of replaying them, and
            // clears loginInProgress.
            if (callback != null) callback.onFailure(code, message);
            PendingNetCalls.failPending();
            UserManager.loginInProgress = false;
        }

    }

    /**
     * Makes the first occurrence of the customer_service string in the text a tappable link. A tap
     * routes "supportCenter" with location 3 as a native call. Precondition: the text must contain
     * that string; otherwise indexOf returns -1 and setSpan throws IndexOutOfBoundsException.
     */
    private SpannableString buildLinkText(Activity activity, String text) {
        int start = text.indexOf(activity.getString(R.string.customer_service));
        int end = start + activity.getString(R.string.customer_service).length();
        SpannableString content = new SpannableString(text);
        content.setSpan(new CommonUtil.LinkSpan() {
            @Override
            public void onClick(View view) {
                Map<String, Object> args = new HashMap<>();
                args.put("location", 3);
                MethodRoute route = new MethodRoute("supportCenter", args);
                route.handle(CallType.NATIVE, null);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return content;
    }
}
