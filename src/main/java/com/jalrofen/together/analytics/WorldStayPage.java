/*
 * Measures how long the user stays in the world and reports it as a "world_stay_time" event in
 * whole seconds. While the timer runs, a main-looper heartbeat saves the current stay time to user
 * preferences every 5 s, so reportSavedStayTime can send it on a later launch. Going to the
 * background stops the heartbeat, reports the stay directly and clears the saved copy. In capped
 * mode the stay is the sum of active spans, each limited to 30 s; otherwise it is leave time minus
 * enter time. Returning to the foreground restarts the timer from zero through onEnter.
 */
package com.jalrofen.together.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.util.AppStateHelper;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorldStayPage extends PageTimer implements AppStateHelper.AppStateListener {
    private final static String LOG_TAG2 = CommonUtil.addAppPrefix("GamePage");

    /**
     * Fixed in the constructor; reportStayTime and saveStayTime both switch on it.
     */
    private boolean capStayTime;// true 按累计活跃时长, false 按进出间隔

    public WorldStayPage(boolean capStayTime) {
        this.capStayTime = capStayTime;
    }

    /**
     * Adds the span since activeStartTime, capped at 30 000 ms, to totalActiveTime, and returns
     * now so the caller can start the next span there. A 45 s gap adds only 30 000.
     */
    private long accumulateActiveTime() {
        long now = System.currentTimeMillis();
        if (activeStartTime > 0) {
            long activeTime = now - activeStartTime;
            if (activeTime > 30000) {// 单次间隔最多计 30 秒
                activeTime = 30000;
            }
            totalActiveTime += activeTime;
        }
        return now;
    }

    /**
     * Sends a stay-time event saved by an earlier heartbeat straight through the Rocket API, since
     * the saved JSON already holds the full event params. The saved copy is removed only after
     * onEvent returns, so if the call throws, the copy is kept for the next try.
     */
    public static void reportSavedStayTime() {
        String cache = PreferenceUtil.getUserPreferences().getString("world_stay_time", null);
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        HamletLogUtil.d(LOG_TAG2, "has saved stay time, report");
        try {
            Rocket.getInstance().getComponent(IRocketApi.class).onEvent("world_stay_time", new JSONObject(cache));
            PreferenceUtil.getUserPreferences().edit().remove("world_stay_time").apply();
            if (HamletEnvironment.isInternal) {
                HamletLogUtil.d(LOG_TAG2, "reportEvent:" + "world_stay_time" + ", params:" + cache);
            }
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(LOG_TAG2, "reportSavedStayTime", e);
        }
    }

    @Override
    public void onForeground() {
        HamletLogUtil.d(LOG_TAG2, "onBackForeground");
        backgroundDuration = System.currentTimeMillis() - backgroundTime;
        startHeartbeat();
    }

    @Override
    public void onBackground() {
        HamletLogUtil.d(LOG_TAG2, "onGoBackground");
        backgroundTime = System.currentTimeMillis();
        onLeaveGame();
    }

    /**
     * Message 1 is the heartbeat. Each run saves the stay time and posts itself again, so the loop
     * continues until removeMessages(1) is called.
     */
    private final Handler heartbeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                saveStayTime();
                heartbeatHandler.sendEmptyMessageDelayed(1, GAME_HEARTBEAT_INTERVAL);
            }
        }
    };

    private long backgroundTime = 0;//毫秒
    public long backgroundDuration = 0;//毫秒
    private final static long GAME_HEARTBEAT_INTERVAL = 5000;

    /**
     * onEnter resets the timer before the loop starts. Removing pending messages first keeps at
     * most one heartbeat chain queued.
     */
    public void startHeartbeat() {
        onEnter();
        heartbeatHandler.removeMessages(1);
        heartbeatHandler.sendEmptyMessageDelayed(1, GAME_HEARTBEAT_INTERVAL);
    }

    public void updateActiveTime() {
        activeStartTime = accumulateActiveTime();
    }

    /**
     * The leaveTime guard makes a second background or leave do nothing until startHeartbeat calls
     * onEnter again. leaveTime takes the instant returned by updateActiveTime, so both modes end
     * at the same time.
     */
    public void onLeaveGame() {
        if (leaveTime > 0) {
            return;
        }
        heartbeatHandler.removeMessages(1);
        updateActiveTime();
        leaveTime = activeStartTime;
        reportStayTime();
    }

    public void reportStayTime() {
        if (leaveTime == 0 || enterTime == 0) {
            HamletLogUtil.e(LOG_TAG2, "reportStayTime abort, state error, leaveTime:" + leaveTime + ", enterTime:" + enterTime);
            return;
        }
        // In capped mode, a totalActiveTime of 42 500 ms reports 42. Uncapped, enter at 10 000 and
        // leave at 95 000 reports 85. The division truncates.
        long dur = capStayTime ? totalActiveTime : leaveTime - enterTime;
        dur /= 1000;// ms to seconds
        Map<String, Object> params = new HashMap<>();
        params.put("duration", dur);
        PageMonitor.getInstance().reportEventWithFlag(true, "world_stay_time", params);

        // The live report takes the place of any heartbeat snapshot, so the snapshot is deleted
        // and reportSavedStayTime will not send the same stay again.
        PreferenceUtil.getUserPreferences().edit().remove("world_stay_time").apply();
    }

    public void resetStayTime() {
        backgroundTime = 0;
        backgroundDuration = 0;
    }

    /**
     * Writes a snapshot without closing the span. totalActiveTime and activeStartTime are left
     * unchanged, so the open span (up to 30 s) is counted only in the saved copy.
     */
    public void saveStayTime() {
        if (enterTime == 0) {
            HamletLogUtil.e(LOG_TAG2, "saveStayTime abort, state error, enterTime:" + enterTime);
            return;
        }
        if (activeStartTime > 0) {
            long now = System.currentTimeMillis();
            long dur;
            if (capStayTime) {
                long activeTime = now - activeStartTime;
                if (activeTime > 30000) {// 单次间隔最多计 30 秒
                    activeTime = 30000;
                }
                dur = totalActiveTime + activeTime;// 加上尚未累加的这一段
            } else {
                dur = now - enterTime;
            }
            dur /= 1000;// ms to seconds
            Map<String, Object> params = new HashMap<>();
            params.put("duration", dur);
            Map<String, Object> eventParams = PageMonitor.getInstance().buildPageEventParams(true, "world_stay_time", params);
            PreferenceUtil.getUserPreferences().edit().putString("world_stay_time", new JSONObject(eventParams).toString()).apply();
        }
    }

    /**
     * Registers this page with AppStateHelper or removes it; AppStateHelper calls onForeground and
     * onBackground.
     */
    public void setListenerEnabled(boolean isEnabled) {
        if (isEnabled) {
            AppStateHelper.addListener(this);
        } else {
            AppStateHelper.removeListener(this);
        }
    }
}
