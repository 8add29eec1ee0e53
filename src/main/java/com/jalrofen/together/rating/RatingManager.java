/*
 * Decides when to show an app rating dialog, based on two server snapshots kept in static fields:
 * the rating settings and the user's rating state. startPolling fetches both right away and then
 * every 30 minutes on the main handler, until stopPolling is called. Each checkStrategy method
 * shows a RatingDialog for its strategy only when the review gate, the settings switches, the
 * user's qualification and the time intervals in isStrategyBlocked all allow it. setRatingAction
 * reports the user's choice and updates the local snapshot, so later checks see it before the next
 * refresh.
 */
package com.jalrofen.together.rating;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.model.RatingSettingsModel;
import com.jalrofen.together.model.RatingUserModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.settings.ServerSettings;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.view.dialog.RatingDialog;

public class RatingManager {
    /**
     * Holds the last successfully fetched settings. It stays null until the first success, and a
     * failed fetch or null result leaves it unchanged.
     */
    public static RatingSettingsModel settings;
    public static RatingUserModel userRating;

    private static final String TAG = CommonUtil.addAppPrefix("Rating");
    /**
     * Refreshes and then reposts itself, so a single posting keeps a 30-minute cycle going: 1 * 60
     * * 30 * 1000 ms is 1,800,000 ms.
     */
    private static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            ThreadUtil.getMainHandler().postDelayed(this, 1 * 60 * 30 * 1000L);
        }
    };

    static void refresh() {
        fetchRatingData();
    }

    static String getTag() {
        return RatingManager.TAG;
    }

    /**
     * Starts two independent requests. One can succeed while the other fails, so settings and
     * userRating may come from different fetches.
     */
    private static void fetchRatingData() {
        HamletApi.getRatingSettings(new ResultCallback<RatingSettingsModel>() {
            @Override
            public void onFailure(@Nullable RatingSettingsModel data, int code, String message) {
                HamletLogUtil.e(getTag(), "getRatingSettings onFailure data: "+data+" code: "+ code+" message: "+message);
            }

            @Override
            public void onSuccess(@Nullable RatingSettingsModel data, int code, String message) {
                HamletLogUtil.d(getTag(), "getRatingSettings onSuccess data: "+data+" code: "+ code+" message: "+message);
                if (data != null) settings = data;
            }
        });
        HamletApi.getRatingUser(new ResultCallback<RatingUserModel>() {
            @Override
            public void onFailure(@Nullable RatingUserModel data, int code, String message) {
                HamletLogUtil.e(getTag(), "getRatingUser onFailure data: "+data+" code: "+ code+" message: "+message);
            }

            @Override
            public void onSuccess(@Nullable RatingUserModel data, int code, String message) {
                HamletLogUtil.d(getTag(), "getRatingUser onSuccess data: "+data+" code: "+ code+" message: "+message);
                if (data != null) userRating = data;
            }
        });
    }

    public static void checkStrategy1() {
        HamletLogUtil.d(TAG, "checkStrategy1");
        // The dialog is allowed when HamletEnvironment.isBoeEnabled() returns true, or when the
        // server's AppStoreReview object does not mark "reviewing" true; a missing key counts as
        // false.
        if (HamletEnvironment.isBoeEnabled() || !ServerSettings.getJsonObject("AppStoreReview").optBoolean("reviewing")) {
            // Both snapshots must be loaded. Boolean.TRUE.equals treats a missing strategy entry
            // as switched off.
            if (settings != null && userRating != null && settings.getMain_switch() && Boolean.TRUE.equals(settings.getStrategies().get("1"))) {
                if (userRating.getStrategies().get("1") != null && userRating.getStrategies().get("1").getQualified() && !isStrategyBlocked("1")) {
                    HamletLogUtil.d(TAG, "checkStrategy1 true");
                    new RatingDialog(HamletApplication.getInstance().getCurrentActivity(), "1").show();
                }
            }
        }
    }

    /**
     * Same checks as checkStrategy1, applied to strategy "2".
     */
    public static void checkStrategy2() {
        HamletLogUtil.d(TAG, "checkStrategy2");
        if (HamletEnvironment.isBoeEnabled() || !ServerSettings.getJsonObject("AppStoreReview").optBoolean("reviewing")) {
            if (settings != null && userRating != null && settings.getMain_switch() && Boolean.TRUE.equals(settings.getStrategies().get("2"))) {
                if (userRating.getStrategies().get("2") != null && userRating.getStrategies().get("2").getQualified() && !isStrategyBlocked("2")) {
                    HamletLogUtil.d(TAG, "checkStrategy2 true");
                    new RatingDialog(HamletApplication.getInstance().getCurrentActivity(), "2").show();
                }
            }
        }
    }

    /**
     * Same checks as checkStrategy1, applied to strategy "3".
     */
    public static void checkStrategy3() {
        HamletLogUtil.d(TAG, "checkStrategy3");
        if (HamletEnvironment.isBoeEnabled() || !ServerSettings.getJsonObject("AppStoreReview").optBoolean("reviewing")) {
            if (settings != null && userRating != null && settings.getMain_switch() && Boolean.TRUE.equals(settings.getStrategies().get("3"))) {
                if (userRating.getStrategies().get("3") != null && userRating.getStrategies().get("3").getQualified() && !isStrategyBlocked("3")) {
                    HamletLogUtil.d(TAG, "checkStrategy3 true");
                    new RatingDialog(HamletApplication.getInstance().getCurrentActivity(), "3").show();
                }
            }
        }
    }

    /**
     * Returns true when no dialog may be shown for the given strategy; all times are Unix seconds.
     * Missing snapshots block, and having praised blocks every strategy. The last feedback blocks
     * for feedback_interval days. This strategy's last cancel blocks for cancel_interval days, and
     * any other strategy's last cancel blocks for popup_interval hours.
     */
    private static boolean isStrategyBlocked(String strategy) {
        long currentTime = System.currentTimeMillis() / 1000;

        if (settings == null || userRating == null) {
            return true;
        }

        // Check if user has praised
        if (userRating.getHas_praised()) {
            return true;
        }

        // Check feedback interval (in days)
        if (currentTime - userRating.getLast_feedback() < settings.getFeedback_interval() * 24L * 60L * 60L) {
            // For example, feedback_interval 7 gives 7 * 86400 = 604800 s, so feedback given 3
            // days ago still blocks.
            return true;
        }

        // Check strategy-specific conditions
        for (int i = 1; i <= 3; i++) {
            if (String.valueOf(i).equals(strategy)) {
                if (userRating.getStrategies().get(strategy) != null) {
                    // Cancel interval (in days)
                    if (currentTime - userRating.getStrategies().get(String.valueOf(i)).getLast_cancel() < settings.getCancel_interval() * 24L * 60L * 60L) {
                        return true;
                    }
                }
            } else {
                // For example, checking "2" with popup_interval 24 blocks while strategy 1 or 3
                // was cancelled less than 86400 s ago. Strategies with no entry in the user
                // snapshot are skipped.
                if (userRating.getStrategies().get(String.valueOf(i)) != null) {
                    // Popup interval (in hours)
                    if (currentTime - userRating.getStrategies().get(String.valueOf(i)).getLast_cancel() < settings.getPopup_interval() * 60L * 60L) {
                        return true;
                    }
                    
                }
            }
        }

        return false;
    }


    /**
     * Reports the action first, then updates the snapshot; an unknown action is only reported.
     * "ignore" stamps the strategy's last cancel time. "praise" sets the global and per-strategy
     * praised flags, which blocks every strategy. "feedback" stamps both the global and the
     * per-strategy last feedback time, in seconds.
     */
    public static void setRatingAction(String action, String type) {
        HamletLogUtil.d(TAG, "setRatingAction action: " + action + " strategy: " + type);
        HamletApi.reportAppScoreAction(action, type);

        switch (action) {
            case "ignore":
                if (userRating != null && userRating.getStrategies().get(type) != null) {
                    userRating.getStrategies().get(type).setLast_cancel(System.currentTimeMillis() / 1000);
                }
                break;

            case "praise":
                userRating.setHas_praised(true);
                if (userRating != null && userRating.getStrategies().get(type) != null) {
                    userRating.getStrategies().get(type).set_praised(true);
                }
                break;

            case "feedback":
                userRating.setLast_feedback(System.currentTimeMillis() / 1000);
                if (userRating != null && userRating.getStrategies().get(type) != null) {
                    userRating.getStrategies().get(type).setLast_feedback(System.currentTimeMillis() / 1000);
                }
                break;
        }
    }

    /**
     * Fetches immediately, then schedules the first refresh 30 minutes later. Removing pending
     * callbacks first stops repeated calls from starting parallel cycles.
     */
    public static void startPolling() {
        fetchRatingData();
        Handler handler = ThreadUtil.getMainHandler();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1 * 60 * 30 * 1000L);
    }

    /**
     * Removes the pending refresh, so no further cycles are scheduled.
     */
    public static void stopPolling() {
        ThreadUtil.getMainHandler().removeCallbacks(refreshTask);
    }
}
