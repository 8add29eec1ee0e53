package com.jalrofen.together.hamlet;

import android.view.View;

import androidx.annotation.Nullable;

import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.model.HamletActivityModel;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.view.dialog.CreatorPopupDialog;

import java.util.HashMap;
import java.util.Map;

public class HamletActivityManager {
    private static final String TAG = CommonUtil.addAppPrefix("HamletActivity");
    public static boolean hasUnreadCreator = false;
    public static boolean hasUnreadGuide = false;
    public static Map<String, HamletActivityModel> activities = new HashMap<>();

    static String getTag() {
        return TAG;
    }

    public interface HamletActivityCallback {
        void onReady();
    }

    public static void dispatchActivities(HamletActivityCallback callback) {
        if (activities != null) {
            if (activities.containsKey("10002") && activities.get("10002") != null) {
                dispatchCreator(callback, activities.get("10002"));
            }
            if (activities.containsKey("10001") && activities.get("10001") != null) {
                dispatchGuide(activities.get("10001"));
            }
        }
    }

    private static void dispatchCreator(HamletActivityCallback callback, HamletActivityModel model) {
        HamletLogUtil.d(TAG, "dispatchHamletActivityCreator");
        hasUnreadCreator = (model.getStatus().equals("ToSubmit") || model.getStatus().equals("Finished")) && !model.is_read();
        HamletLogUtil.d(TAG, "dispatchHamletActivityCreator mHasHamletActivityCreatorAndUnread: " + hasUnreadCreator);
        callback.onReady();
    }

    private static void dispatchGuide(HamletActivityModel model) {
        HamletLogUtil.d(TAG, "dispatchHamletActivityGuide");
        hasUnreadGuide = model.getStatus().equals("ToSubmit") && !model.is_read();
        HamletLogUtil.d(TAG, "dispatchHamletActivityCreator mHasHamletActivityGuideAndUnread: " + hasUnreadGuide);
    }

    public static void fetchActivityList(HamletActivityCallback callback) {
        HamletLogUtil.d(TAG, "getHamletActivityList");
        HamletApi.getUnreadActivities(new ResultCallback<Map<String, Map<String, HamletActivityModel>>>() {
            @Override
            public void onSuccess(@Nullable Map<String, Map<String, HamletActivityModel>> data, int code, String message) {
                HamletLogUtil.d(getTag(), "getHamletActivityList success: data: " + data + " code: " + code + " message: " + message);
                if (data != null && data.get("activities") != null) {
                    activities.clear();
                    activities = data.get("activities");
                    dispatchActivities(callback);
                }
            }

            @Override
            public void onFailure(@Nullable Map<String, Map<String, HamletActivityModel>> data, int code, String message) {
                HamletLogUtil.e(getTag(), "getHamletActivityList failure: data: " + data + " code: " + code + " message: " + message);
            }
        });
    }

    public static void noticeActivityList(Map<String, Map<String, HamletActivityModel>> data) {
        HamletLogUtil.d(TAG, "noticeHamletActivityList: data: " + data);
        if (data != null && data.get("activities") != null) {
            Map<String, HamletActivityModel> activities = data.get("activities");
            if (activities.containsKey("10002") && activities.get("10002") != null) {
                HamletActivityManager.activities.put("10002", activities.get("10002"));
            }
            if (activities.containsKey("10001") && activities.get("10001") != null) {
                HamletActivityManager.activities.put("10001", activities.get("10001"));
            }
        }
    }

    public static void setCreatorRead() {
        HamletLogUtil.d(TAG, "setHamletActivityCreatorRead");
        hasUnreadCreator = false;
        if (activities != null) {
            if (activities.containsKey("10002") && activities.get("10002") != null) {
                activities.get("10002").set_read(true);
            }
        }
        setActivityRead("10002");
    }

    public static void setGuideRead() {
        HamletLogUtil.d(TAG, "setHamletActivityGuideRead");
        hasUnreadGuide = false;
        if (activities != null) {
            if (activities.containsKey("10001") && activities.get("10001") != null) {
                activities.get("10001").set_read(true);
            }
        }
        setActivityRead("10001");
    }

    private static void setActivityRead(String activityId) {
        HamletLogUtil.d(TAG, "setHamletActivityRead");
        HamletApi.readActivity(activityId, new ResultCallback<HamletActivityModel>() {
            @Override
            public void onSuccess(@Nullable HamletActivityModel data, int code, String message) {
                HamletLogUtil.d(getTag(), "setHamletActivityRead success: code: " + code + " message: " + message);
            }

            @Override
            public void onFailure(@Nullable HamletActivityModel data, int code, String message) {
                HamletLogUtil.d(getTag(), "setHamletActivityRead failure: code: " + code + " message: " + message);
            }
        });
    }

    public static void showCreatorDialog() {
        HamletLogUtil.d(TAG, "showHamletActivityCreatorDialog");
        if (MainActivity.instance == null) return;
        if (hasUnreadCreator && !PreferenceUtil.getUserPreferences().getBoolean("hamlet_activity_creator_dialog_show", false)) {
            CreatorPopupDialog dialog = new CreatorPopupDialog(MainActivity.instance);
            dialog.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    HamletActivityManager.setCreatorRead();
                    ProfileNavigator.showProfileSimple(UserSession.getOpenId());
                }
            });
            dialog.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            PreferenceUtil.getUserPreferences().edit().putBoolean("hamlet_activity_creator_dialog_show", true).apply();
        }
    }
}
