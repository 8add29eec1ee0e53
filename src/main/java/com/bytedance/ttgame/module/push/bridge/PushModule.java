/*
 * Exposes the push service to the game side through a bridge, where each method tagged
 * @GBridgeMethod is reached under its callName. Every call fetches IPushService from
 * ServiceManager and forwards its arguments. The scheduling methods first turn bridge date and
 * time fields into a Calendar that starts from the current time, then hand it to the service
 * together with an ILocalPushCallback. That callback packs the outcome into a JSONObject and
 * returns it through the call's GBridgeContext: an identifier on success, or the error's code,
 * message and extra fields on failure. enableNotification and the removal methods send nothing
 * back.
 */
package com.bytedance.ttgame.module.push.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.push.api.ILocalPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PushModule implements BaseModule {

    private static final String TAG = "PushModule";

    private String mTunnel;
    private IApplicationProvider mGameApplication;

    /**
     * Both values are fixed at construction; the tunnel is what getBridgeTunnel reports.
     */
    public PushModule(String tunnel, IApplicationProvider gameApplication) {
        this.mTunnel = tunnel;
        this.mGameApplication = gameApplication;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * This is the only method here flagged sync = true and the only one that returns a value
     * directly; every other bridge method returns void.
     */
    @GBridgeMethod(callName = "areNotificationEnabled", sync = true)
    public boolean areNotificationEnabled() {
        SdkLog.v(TAG, "areNotificationEnabled");
        // The service is looked up again on every call rather than kept in a field.
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        return pushService.areNotificationEnabled();
    }

    /**
     * showDialog is forwarded unchanged, and nothing is reported back because the method takes no
     * GBridgeContext.
     */
    @GBridgeMethod(callName = "enableNotification")
    public void enableNotification(@GBridgeParam(value = "showDialog") boolean showDialog
    ) {
        SdkLog.v(TAG, "enableNotification");
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        pushService.enableNotification(showDialog);
    }

    /**
     * Schedules a single notification timeInterval after now; the interval is passed through as
     * given, so its unit is whatever addLocalNotification expects.
     */
    @GBridgeMethod(callName = "localPushCountdownOnce")
    public void localPushCountdownOnce(@GBridgeParam(value = "title") String title,
                                       @GBridgeParam(value = "body") String body,
                                       @GBridgeParam(value = "timeInterval") long timeInterval,
                                       @GBridgeParam(value = "identifier") String identifier,
                                       @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v(TAG, "localPushCountdownOnce");
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        // Both callback paths answer through the same bridgeContext: success sends only
        // identifier, while failure sends code, message, extraErrorCode, extraErrorMessage and
        // additionalInfo, so the two results differ in which keys they hold.
        pushService.addLocalNotification(title, body, timeInterval, identifier, new PushInfo("", ""), new ILocalPushCallback() {
            @Override
            public void onSuccess(@NotNull String identifier) {
                SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "identifier", identifier);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFail(GSDKError error) {
                // Calling toString() explicitly needs a non-null error, while the string
                // concatenation used in the other failure handlers would print null instead.
                SdkLog.d(TAG, "onFail, error: " + error.toString());
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "message", error.getMessage());
                BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());

                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Same flow as localPushCountdownOnce, but it goes through addRepeatLocalNotification so the
     * service receives a repeating request; results come back in the same JSON shapes.
     */
    @GBridgeMethod(callName = "localPushCountdownRepeat")
    public void localPushCountdownRepeat(@GBridgeParam(value = "title") String title,
                                         @GBridgeParam(value = "body") String body,
                                         @GBridgeParam(value = "timeInterval") long timeInterval,
                                         @GBridgeParam(value = "identifier") String identifier,
                                         @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v(TAG, "localPushCountdownRepeat");
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        pushService.addRepeatLocalNotification(title, body, timeInterval, identifier, new PushInfo("", ""), new ILocalPushCallback() {
            @Override
            public void onSuccess(@NotNull String identifier) {
                SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "identifier", identifier);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFail(GSDKError error) {
                SdkLog.d(TAG, "onFail, error: " + error);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "message", error.getMessage());
                BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Builds an absolute date and time from separate bridge fields; because the calendar starts as
     * now, its milliseconds keep the current value.
     */
    @GBridgeMethod(callName = "localPushTimingOnce")
    public void localPushTimingOnce(@GBridgeParam(value = "title") String title,
                                    @GBridgeParam(value = "body") String body,
                                    @GBridgeParam(value = "year") int year,
                                    @GBridgeParam(value = "month") int month,
                                    @GBridgeParam(value = "day") int day,
                                    @GBridgeParam(value = "hour") int hour,
                                    @GBridgeParam(value = "minute") int minute,
                                    @GBridgeParam(value = "second") int second,
                                    @GBridgeParam(value = "identifier") String identifier,
                                    @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v(TAG, "localPushTimingOnce");
        // Calendar.getInstance returns a lenient calendar, so out-of-range fields roll over: month
        // 4 with day 31 means April 31, which resolves to May 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Bridge months are 1-based while Calendar.MONTH is 0-based: month 3 becomes 2, which is
        // Calendar.MARCH.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        // Passing a Calendar instead of a long interval selects the other addLocalNotification
        // overload.
        pushService.addLocalNotification(title, body, calendar, identifier, new PushInfo("", ""), new ILocalPushCallback() {
            @Override
            public void onSuccess(@NotNull String identifier) {
                SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "identifier", identifier);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFail(GSDKError error) {
                SdkLog.d(TAG, "onFail, erroor: " + error);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "message", error.getMessage());
                BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Only the time of day is set here; the year, month and date stay at today's values, and
     * addRepeatDayLocalNotification carries the daily repetition.
     */
    @GBridgeMethod(callName = "localPushTimingRepeatDay")
    public void localPushTimingRepeatDay(@GBridgeParam(value = "title") String title,
                                         @GBridgeParam(value = "body") String body,
                                         @GBridgeParam(value = "hour") int hour,
                                         @GBridgeParam(value = "minute") int minute,
                                         @GBridgeParam(value = "second") int second,
                                         @GBridgeParam(value = "identifier") String identifier,
                                         @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v(TAG, "localPushTimingRepeatDay");
        // This calendar is lenient as well, so an hour of 24 rolls over to midnight of the
        // following day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        pushService.addRepeatDayLocalNotification(title, body, calendar, identifier, new PushInfo("", ""), new ILocalPushCallback() {
            @Override
            public void onSuccess(@NotNull String identifier) {
                SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "identifier", identifier);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFail(GSDKError error) {
                SdkLog.d(TAG, "onFail, error: " + error);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "message", error.getMessage());
                BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Same callback handling as the other scheduling methods; only the weekday and the time of day
     * come from the bridge.
     */
    @GBridgeMethod(callName = "localPushTimingRepeatWeek")
    public void localPushTimingRepeatWeek(@GBridgeParam(value = "title") String title,
                                          @GBridgeParam(value = "body") String body,
                                          @GBridgeParam(value = "weekday") int weekDay,
                                          @GBridgeParam(value = "hour") int hour,
                                          @GBridgeParam(value = "minute") int minute,
                                          @GBridgeParam(value = "second") int second,
                                          @GBridgeParam(value = "identifier") String identifier,
                                          @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v(TAG, "localPushTimingRepeatWeek");
        Calendar calendar = Calendar.getInstance();
        // weekDay goes straight into DAY_OF_WEEK, so callers must use Calendar's numbering, from 1
        // for Sunday through 7 for Saturday.
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        pushService.addRepeatWeekLocalNotification(title, body, calendar, identifier, new PushInfo("", ""), new ILocalPushCallback() {
            @Override
            public void onSuccess(@NotNull String identifier) {
                SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "identifier", identifier);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFail(GSDKError error) {
                SdkLog.d(TAG, "onFail, error: " + error);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "message", error.getMessage());
                BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Monthly repetition: when week is 0 the weekday argument is ignored, and otherwise day is
     * ignored; year and month are optional.
     */
    @GBridgeMethod(callName = "localPushTimingRepeatMonth")
    public void localPushTimingRepeatMonth(@GBridgeParam(value = "title") String title,
                                           @GBridgeParam(value = "body") String body,
                                           @GBridgeParam(value = "year") int year,
                                           @GBridgeParam(value = "month") int month,
                                           @GBridgeParam(value = "day") int day,
                                           @GBridgeParam(value = "week") int week,
                                           @GBridgeParam(value = "weekday") int weekday,
                                           @GBridgeParam(value = "hour") int hour,
                                           @GBridgeParam(value = "minute") int minute,
                                           @GBridgeParam(value = "second") int second,
                                           @GBridgeParam(value = "identifier") String identifier,
                                           @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v(TAG, "localPushTimingRepeatMonth");
        Calendar calendar = Calendar.getInstance();
        // Unlike the other methods, this calendar is strict: an out-of-range value such as day 31
        // in April raises IllegalArgumentException once the calendar computes its fields, instead
        // of rolling over.
        calendar.setLenient(false);
        // A year of 0 leaves the current year in place.
        if (year != 0) {
            calendar.set(Calendar.YEAR, year);
        }
        // A month of 0 keeps the current month and is never passed on, so it cannot become -1;
        // month 12 becomes 11, which is Calendar.DECEMBER.
        if (month != 0) {
            calendar.set(Calendar.MONTH, month - 1);
        }
        // 1: repeat on a day of the month, 2: repeat on a weekday of a week of the month
        int type = 1;
        // Example: week 0 with day 15 gives type 1 on the 15th, while week 2 with weekday 3 gives
        // type 2 on the Tuesday of the second week.
        if (week == 0) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        } else {
            type = 2;
            // These fields are set after MONTH, and Calendar favors the most recently set fields,
            // so the date resolves from week and weekday rather than from the current day of the
            // month.
            calendar.set(Calendar.WEEK_OF_MONTH, week);
            calendar.set(Calendar.DAY_OF_WEEK, weekday);
        }

        // The time of day is applied after the date fields and is the same for both types.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        // type travels beside the calendar because the calendar itself does not record whether the
        // day-of-month fields or the week fields were meant.
        pushService.addRepeatMonthLocalNotification(type, title, body, calendar, identifier, new PushInfo("", ""), new ILocalPushCallback() {
            @Override
            public void onSuccess(@NotNull String identifier) {
                SdkLog.d(TAG, "onSuccess, identifier: " + identifier);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "identifier", identifier);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFail(GSDKError error) {
                SdkLog.d(TAG, "onFail, error: " + error);
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "message", error.getMessage());
                BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Cancels one scheduled notification by its identifier, such as the one a scheduling call
     * reported on success; no result is sent because the method has no GBridgeContext.
     */
    @GBridgeMethod(callName = "localPushRemoveIdentifier")
    public void localPushRemoveIdentifier(@GBridgeParam(value = "identifier") String identifier) {
        SdkLog.v(TAG, "localPushRemoveIdentifier");
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        pushService.removeLocalNotification(identifier);
    }

    /**
     * Clears all local notifications through the service; like the single removal, it reports
     * nothing back.
     */
    @GBridgeMethod(callName = "localPushRemoveAllIdentifier")
    public void localPushRemoveAllIdentifier() {
        SdkLog.v(TAG, "localPushRemoveAllIdentifier");
        IPushService pushService = ServiceManager.get().getService(IPushService.class);
        pushService.removeAllLocalNotification();
    }

    private static final String KEY_TIME_INTERVAL = "timeInterval";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_WEEKDAY = "weekday";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_SECOND = "second";
    private static final String KEY_WEEK = "week";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CODE = "code";
}
