/*
 * Decides whether the Unity assets need an update by comparing a local version with the version in
 * server settings, and drives the dialogs around that decision. startUnityUpgrade loads the
 * settings, then runs checkUnityUpgrade without starting an update. If the check fails, a retry
 * dialog restarts the whole flow. If an upgrade is needed, a restart-app dialog is shown.
 * Otherwise the caller's callback gets success. When checkUnityUpgrade is called with
 * doUnityUpgrade true, it also reports launch events and passes the version info to
 * UnityBridge.upgradeGame, first asking the user depending on the network type. The two static
 * fields keep the last values compared.
 */
package com.jalrofen.together.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.analytics.AppReporter;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.settings.ServerSettings;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnityUpgrader {

    private static final String logTag = CommonUtil.addAppPrefix("UnityUpgrade");

    /** 本地版本号 */
    public static String localVersion = "0.0.0";
    /** 云端版本号 */
    public static String remoteVersion = "0.0.0";

    /**
     * 更新状态回调接口
     */
    public interface UpgradeCallback {
        /**
         * 无法获取版本信息
         */
        void onError();

        /**
         * 版本检查完成时回调
         * @param isNeedUpgrade true=需要更新，false=已是最新版本
         */
        void onNeedUpgrade(boolean isNeedUpgrade);

        void onCancel();
    }

    public static void startUnityUpgrade(final ResultCallback<String> callback) {
        ServerSettings.requestSettings(new ServerSettings.SettingsCallback() {
            @Override
            public void onSettingsLoaded() {
                // Passing false means no update is started here; the result only decides which
                // dialog the user sees or whether the caller succeeds.
                checkUnityUpgrade(HamletApplication.getInstance().getCurrentActivity(), false, new UpgradeCallback() {
                    @Override
                    public void onError() {
                        // 版本信息获取失败，弹对话框让用户重试
                        Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
                        MessageDialog retryDialog = new MessageDialog(currentActivity);
                        retryDialog.setMessage(currentActivity.getString(R.string.str_unity_upgrade_error));
                        retryDialog.setRightText(currentActivity.getString(R.string.str_upgrade_retry));
                        retryDialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retryDialog.dismiss();
                                // Retrying re-requests the server settings and repeats the whole
                                // check, not just the version read.
                                startUnityUpgrade(callback);
                            }
                        });
                        retryDialog.show();
                    }

                    @Override
                    public void onNeedUpgrade(boolean isNeedUpgrade) {
                        if (isNeedUpgrade) {
                            // When an upgrade is needed, the caller's callback is never invoked;
                            // the flow ends at the restart dialog.
                            UnityUpgrader.showRestartDialogNow();
                        } else {
                            if (callback != null) {
                                callback.onSuccess("", 0, "");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onSettingsFailed() {
                Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
                MessageDialog retryDialog = new MessageDialog(currentActivity);
                retryDialog.setMessage(currentActivity.getString(R.string.str_network_error));
                // Only the retry button is shown, so the user can only retry from here.
                retryDialog.setShowLeftButton(false);
                retryDialog.setRightText(currentActivity.getString(R.string.str_upgrade_retry));
                retryDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryDialog.dismiss();
                        startUnityUpgrade(callback);
                    }
                });
                retryDialog.show();

            }
        });
    }

    public static void checkUnityUpgrade(Context context, boolean doUnityUpgrade, UpgradeCallback callback) {
        HamletLogUtil.d(logTag, "checkUnityUpgrade, context:" + context + ", doUnityUpgrade:" + doUnityUpgrade);
        // 1) 获取 versionInfo
        JSONObject unityVersionObj = ServerSettings.getJsonObject("unity_asset_update");
        // The "0.0.0" default makes a missing version key look the same as an explicit "0.0.0",
        // and both fail the check below.
        remoteVersion = unityVersionObj.optString("version", "0.0.0");
        JSONObject assets = unityVersionObj.optJSONObject("assets");
        // This map, holding the version string and the raw assets object, is exactly what
        // UnityBridge.upgradeGame receives on every upgrade path.
        Map<String, Object> versionInfo = new HashMap<>();
        versionInfo.put("version", remoteVersion);
        versionInfo.put("assets", assets);
        HamletLogUtil.d(logTag, "checkUnityUpgrade, fetch new version: " + remoteVersion);

        // The check fails if either the version or the assets object is missing, and the local
        // version is then not read at all.
        if (remoteVersion.equals("0.0.0") || assets == null) {
            HamletLogUtil.e(logTag, "checkUnityUpgrade, fetch version info failed");
            callback.onError();
            return;
        }

        localVersion = CommonUtil.syncLocalVersion();
        HamletLogUtil.d(logTag, "checkUnityUpgrade, get local version: " + localVersion);

        if (doUnityUpgrade) {
            AppReporter.reportUnityAppLaunch(121);
        }

        // For example, local "1.2.9" and remote "1.3.0": the first parts are equal, then 2 < 3, so
        // an upgrade is needed.
        if (isVersionLower(localVersion, remoteVersion)) {
            HamletLogUtil.d(logTag, "checkUnityUpgrade, need upgrade");
            // The callback learns the result before the choice dialog appears, so it has the
            // answer even if the user later cancels.
            callback.onNeedUpgrade(true);

            if (doUnityUpgrade) {
                AppReporter.reportUnityAppLaunch(131);
                showUpgradeChoice(context, versionInfo, callback);
            }
        } else {
            HamletLogUtil.d(logTag, "checkUnityUpgrade, no need upgrade");
            callback.onNeedUpgrade(false);

            // Even when no upgrade is needed, the same version info is passed to
            // UnityBridge.upgradeGame after two reports.
            if (doUnityUpgrade) {
                AppReporter.reportUnityAppLaunch(130);
                AppReporter.reportUnityAppLaunch(140);
                UnityBridge.upgradeGame(versionInfo);
            }
        }

    }

    private static void showUpgradeChoice(Context context, Map<String, Object> versionInfo, UpgradeCallback callback) {
        // Network type -1 shows a one-button notice that ends in onCancel; type 0 asks the user to
        // continue or cancel; any other value starts the upgrade with no dialog.
        if (CommonUtil.getNetworkType() == -1) {
            MessageDialog confirmDialog = new MessageDialog(context);
            confirmDialog.setMessage(context.getString(R.string.str_network_error_retry));
            confirmDialog.setShowLeftButton(false);
            confirmDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            confirmDialog.show();
        } else if (CommonUtil.getNetworkType() == 0) {
            MessageDialog confirmDialog = new MessageDialog(context);
            confirmDialog.setMessage(context.getString(R.string.str_upgrade_confirm_mobile));
            confirmDialog.setRightText(context.getString(R.string.str_continue));
            confirmDialog.setLeftText(context.getString(R.string.str_cancel));
            confirmDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    AppReporter.reportUnityAppLaunch(140);
                    UnityBridge.upgradeGame(versionInfo);
                }
            });
            // Declining does not cancel at once; a second notice follows, and only its button
            // reports onCancel.
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // This local dialog shadows the outer confirmDialog, so the listeners below
                    // refer to the new notice.
                    MessageDialog confirmDialog = new MessageDialog(context);
                    confirmDialog.setMessage(context.getString(R.string.str_upgrade_later));
                    confirmDialog.setShowLeftButton(false);
                    confirmDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                    confirmDialog.show();
                }
            });
            confirmDialog.show();
        } else {
            AppReporter.reportUnityAppLaunch(140);
            UnityBridge.upgradeGame(versionInfo);
        }
    }

    /**
     * 显示重启提示弹框（需要重启才能生效）
     */
    private static void showRestartDialog() {
        Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
        MessageDialog messageDialog = new MessageDialog(currentActivity);
        messageDialog.setMessage(currentActivity.getString(R.string.str_unity_upgrade_finished_restart_dialog));
        messageDialog.setShowLeftButton(false);
        messageDialog.setRightText(currentActivity.getString(R.string.str_unity_upgrade_finished_restart_now));
        messageDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                // Closing the dialog exits the app through MainActivity.instance, so the new
                // assets take effect on the next launch.
                CommonUtil.exitApp(MainActivity.instance);
            }
        });
        messageDialog.show();
    }

    /**
     * 比较两个版本号的大小
     * @param localV 本地版本号
     * @param remoteV 远程版本号
     * @return true=本地版本低于远程版本（需要更新），false=本地版本不低于远程版本（不需要更新）
     */
    public static boolean isVersionLower(String localV, String remoteV) {
        // The dot is escaped because split takes a regular expression.
        String[] local = localV.split("\\.");
        String[] remote = remoteV.split("\\.");
        // Any version without exactly three parts compares as not lower, so "1.2" against "1.2.1"
        // triggers no upgrade.
        if (local.length != 3 || remote.length != 3) {
            return false;
        }
        // Parts are compared as numbers, left to right, and the first unequal pair decides the
        // result, so "1.10.0" is higher than "1.9.5".
        for (int i = 0; i < 3; i++) {
            int localVal = CommonUtil.parseIntSafe(local[i]);
            int remoteVal = CommonUtil.parseIntSafe(remote[i]);
            if (localVal != remoteVal) {
                return localVal < remoteVal;
            }
        }
        // Equal versions need no update.
        return false;
    }

    /**
     * 立即显示重启提示弹框
     */
    static void showRestartDialogNow() {
        showRestartDialog();
    }

}
