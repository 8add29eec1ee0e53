/*
 * Keeps the IM WebSocket channel connected and falls back to periodic message sync while it is
 * down. A singleton owns a HandlerThread whose handler serialises two delayed messages. What 1 is
 * a poll that syncs conversations and reschedules itself while the app is in the foreground and
 * the socket is down. What 2 is a debounced reconnect that calls IM.connectWebSocket. Connection
 * events from WsMessageManager drive the state: losing a connection starts polling, and gaining
 * one stops polling and syncs once. App foreground and background changes, SDK ws-failure reports
 * and status queries all lead into startPolling and refreshConnection.
 */
package com.jalrofen.together.im.ws;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.wschannel.WsChannelSdk;
import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.WsFailListener;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.model.ImRequest;
import com.jalrofen.together.im.model.MessageMeta;
import com.jalrofen.together.util.AppStateHelper;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import org.json.JSONObject;

public class WsHelper implements Handler.Callback, AppStateHelper.AppStateListener {
    public static final String TAG = CommonUtil.addAppPrefix("WSHelper");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WsHelper instance;

    /**
     * Set once the singleton's thread and handler exist; release reads it so it never creates the
     * instance just to stop it.
     */
    public static boolean isReady = false;

    /**
     * True from connect or innerConnect until the next disconnect. It gates the state handling of
     * connection events and tryConnectByCheck.
     */
    private boolean inConnectPeriod = false;
    /**
     * Becomes true on the first connect call and stays true; until then, events do not update
     * connectionState.
     */
    private boolean connectRequested = false;
    private ConnectionState connectionState = ConnectionState.CONNECTION_UNKNOWN;
    /**
     * Milliseconds between polls. The first poll after startPolling waits half of it (5000 ms) and
     * later polls the full 10000 ms. Zero or less disables polling.
     */
    private long pollingInterval = 10000L;
    /**
     * Time of the last reconnect that tryConnectByCheck triggered; used to throttle those to one
     * per 500 ms.
     */
    private long lastConnectCheckTime = 0;


    /**
     * Cleared on the first successful connection and reset by stopAllTasks; it is only logged.
     */
    private boolean firstConnect = true;

    /**
     * Set when a CONNECTING event starts a new attempt; used to log how long the connection took.
     */
    private long connectStartTime;

    private Handler handler;

    private MessageMeta  clientInfo;
    private int channelId;

    /**
     * Messages posted to this handler run handleMessage on the dedicated thread, so polling and
     * reconnects do not run on the caller's thread.
     */
    private WsHelper() {
        HandlerThread handlerThread = new HandlerThread("WSHelper-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        isReady = true;
    }

    /**
     * The unsynchronised check avoids taking the lock once the instance exists.
     */
    public static WsHelper getInstance() {
        if (instance == null) {
            synchronized (WsHelper.class) {
                if (instance == null) {
                    instance = new WsHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isConnectedOrCheck() {
        return isConnectedWithCheck(true);
    }

    /**
     * Returns the SDK's connection state. When disconnected it also triggers a throttled
     * reconnect, and starts polling too if shouldCheck is true. Any exception yields false.
     */
    public static boolean isConnectedWithCheck(boolean shouldCheck) {
        try {
            boolean ret = WsMessageManager.getInstance().isWsConnected();
            if (!ret) {
                getInstance().tryConnectByCheck(shouldCheck);
            }
            return ret;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static void release() {
        HamletLogUtil.d(TAG, "release");
        if (isReady) {
            getInstance().stopAllTasks();
        }
    }

    public static void sendMessage(ImRequest request) {
        WsMessageManager.getInstance().sendMessage(request);
    }

    /**
     * Removes pending poll and connect messages and resets firstConnect; the socket itself is not
     * disconnected here.
     */
    private void stopAllTasks() {
        HamletLogUtil.d(TAG, "stopAll");
        removePollingMessage(false);
        handler.removeMessages(2);
        firstConnect = true;
    }

    private void stopPolling() {
        removePollingMessage(true);
    }

    /**
     * shouldCheck only controls the log line. The pending poll is removed either way, which ends
     * the poll loop because each poll reschedules itself.
     */
    private void removePollingMessage(boolean shouldCheck) {
        if (shouldCheck) {
            HamletLogUtil.d(TAG, "stopPolling");
        }
        handler.removeMessages(1);
    }

    /**
     * Asks IMClient to check conversations only when the network is available. from is passed
     * through as the reason; every call in this class passes 4.
     */
    public void syncMsg(int from) {
        boolean isAvalible = NetworkUtils.isNetworkAvailable(getContext());
        HamletLogUtil.d(TAG, "syncMsg, reason:" + from + ", netAvailable:" + isAvalible);
        if (isAvalible) {
            IMClient.getInstance().checkConversations(from);
        }
    }

    /**
     * Acts only when logged in: syncs once, restarts polling and schedules a fresh connection.
     */
    @Override
    public void onForeground() {
        if (IMClient.getInstance().isLoggedIn()) {
            syncMsg(4);
            startPolling();
            refreshConnection();
        }
    }

    /**
     * Drops the connection and any pending reconnect. A queued poll still runs once, but it does
     * not reschedule while the app is in the background.
     */
    @Override
    public void onBackground() {
        if (IMClient.getInstance().isLoggedIn()) {
            disconnect();
            handler.removeMessages(2);
        }
    }

    /**
     * Acts only while a connection is wanted, and at most once per 500 ms. Calls at T and T+300
     * trigger one refresh; a call at T+600 triggers another.
     */
    private void tryConnectByCheck(boolean shouldStartPoll) {
        if (!inConnectPeriod) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastConnectCheckTime > 500) {
            HamletLogUtil.d(TAG, "connectByCheck");
            lastConnectCheckTime = now;
            if (shouldStartPoll) {
                startPolling();
            }
            refreshConnection();
        }
    }

    /**
     * Prefers the WsChannelSdk context and falls back to the app context from
     * IMainInternalService; it returns null if both fail.
     */
    private Context getContext() {
        Context context = WsChannelSdk.getContext();
        if (context == null) {
            try {
                IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                context = service.getAppContext();
            } catch (Throwable t) {
                HamletLogUtil.eWithThrowable(TAG, "getContext", t);
            }
        }
        return context;
    }

    /**
     * Runs on the handler thread for message 2. It sets inConnectPeriod again because the
     * disconnect in refreshConnection cleared it.
     */
    private void innerConnect() {
        if (WsMessageManager.getInstance().isWsConnected()) {
            HamletLogUtil.d(TAG, "innerConnect, already connected, abort");
            return;
        }
        HamletLogUtil.d(TAG, "innerConnect, mChannelId:" + channelId + ", mClientInfo:" + clientInfo);
        inConnectPeriod = true;
        IM.getInstance().connectWebSocket();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        // A poll syncs first, then reschedules only in the foreground while disconnected.
        // isConnectedWithCheck(false) may also request a reconnect without starting a second poll.
        if (msg.what == 1) {
            HamletLogUtil.d(TAG, "handleMessage:MSG_POLLING, has same msg:" + handler.hasMessages(1));
            syncMsg(4);
            if (pollingInterval > 0 && !AppStateHelper.isBackground() && !isConnectedWithCheck(false)) {
                handler.sendEmptyMessageDelayed(1, pollingInterval);
            }
        } else if (msg.what == 2) {
            HamletLogUtil.d(TAG, "handleMessage:MSG_CONNECT");
            innerConnect();
        }
        return true;
    }

    private void onWsBroken() {

    }

    /**
     * Stores the channel and client info for later logging and hands them to WsMessageManager. The
     * result only says whether registration was accepted, not that the socket is up.
     */
    public boolean connect(int channelId, MessageMeta clientInfo) {
        connectRequested = true;
        inConnectPeriod = true;
        this.channelId = channelId;
        this.clientInfo = clientInfo;
        Context context = getContext();
        HamletLogUtil.d(TAG, "connect, context:" + context + ", mChannelId:" + this.channelId);
        return WsMessageManager.getInstance().connectMessageWS(context, this.channelId, this.clientInfo);
    }

    /**
     * Clearing inConnectPeriod first makes later connection events skip the state handling and
     * stops tryConnectByCheck from reconnecting.
     */
    public void disconnect() {
        HamletLogUtil.d(TAG, "disconnect");
        inConnectPeriod = false;
        WsMessageManager.getInstance().disconnectMessageWS();
    }

    /**
     * Wires three event sources: SDK ws failures, app foreground and background changes, and
     * WsChannelSdk connection events and messages. It must run before any connection event can be
     * observed.
     */
    public void init(Application context) {

        HamletLogUtil.d(TAG, "init, application:" + context);
        IMClient.getInstance().setModelListener(new WsFailListener() {

            /**
             * ws 失败时开始轮询并刷新连接
             */
            @Override
            public boolean onWsFail() {
                HamletLogUtil.d(TAG, "onWsFailDetected");
                startPolling();
                refreshConnection();
                return false;
            }
        });
        AppStateHelper.addListener(this);
        WsMessageManager.getInstance().init(context, new OnMessageReceiveListener() {
            @Override
            public void onReceiveConnectEvent(ConnectEvent connectEvent, JSONObject connectJson) {
                HamletLogUtil.d(TAG, "onReceiveConnectEvent, connectEvent:" + connectEvent + ", connectJson:" + connectJson + ", sCurrentState:" + connectionState + ", sInConnectPeriod:" + inConnectPeriod);
                if (connectEvent == null) {
                    return;
                }
                if (inConnectPeriod) {
                    // A new attempt starts only on the transition into CONNECTING, so repeated
                    // CONNECTING events keep the first start time.
                    if (connectionState != ConnectionState.CONNECTING && connectEvent.connectionState == ConnectionState.CONNECTING) {
                        connectStartTime = System.currentTimeMillis();
                        HamletLogUtil.d(TAG, "connectWS");
                    }
                    // Here connectionState still holds the previous state; it is overwritten with
                    // the event's state at the end of this method.
                    if (connectionState == ConnectionState.CONNECTED) {
                        if (connectEvent.connectionState != ConnectionState.CONNECTED) {
                            HamletLogUtil.d(TAG, "ws closed abnormally");
                            startPolling();
                            onWsBroken();
                            HamletLogUtil.d(TAG, "connectionBreak");
                        }
                    } else if (connectEvent.connectionState == ConnectionState.CONNECTED) {
                        HamletLogUtil.d(TAG, "ws connected, mFirstConnected:" + firstConnect);

                        // A live socket replaces polling, and one sync catches up on anything
                        // missed while disconnected.
                        stopPolling();
                        if (firstConnect) {
                            firstConnect = false;
                        }
                        
                        syncMsg(4);
                        HamletLogUtil.d(TAG, "connectWSSuccess");
                        if (connectStartTime > 0) {
                            HamletLogUtil.d(TAG, "connectWSCost:" + (System.currentTimeMillis() - connectStartTime));
                        }
                    } else if (connectEvent.connectionState == ConnectionState.CONNECT_FAILED) {
                        if (connectionState == ConnectionState.CONNECTING) {
                            HamletLogUtil.d(TAG, "connectWSFail");
                        }
                    }
                }
                // Until connect has been called, events are handled only while inConnectPeriod and
                // never recorded.
                if (connectRequested) {
                    connectionState = connectEvent.connectionState;
                }
            }

            @Override
            public void onReceiveMsg(WsChannelMsg msg) {
                if (msg != null) {
                    IMClient.getInstance().sendData(msg.getPayloadEncoding(), msg.getPayload());
                    // Incoming data shows the channel is alive, so the pending poll is dropped;
                    // polling resumes only through a later startPolling.
                    removePollingMessage(false);
                }
            }
        });
    }

    /**
     * Disconnects unless an attempt is already CONNECTING, then replaces any pending connect
     * message, so repeated calls within 1000 ms collapse into one innerConnect.
     */
    public void refreshConnection() {
        HamletLogUtil.d(TAG, "refreshConnection, mCurrentState:" + connectionState);
        if (connectionState != ConnectionState.CONNECTING) {
            disconnect();
        }
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 1000L);
    }


    /**
     * Does nothing in the background or when pollingInterval is not positive. A poll that is
     * already pending is kept, so its timing is not reset.
     */
    public synchronized void startPolling() {
        if (pollingInterval > 0 && !AppStateHelper.isBackground()) {

                HamletLogUtil.d(TAG, "try startPolling, sPollingInterval:" + pollingInterval);
                if (!handler.hasMessages(1)) {
                    HamletLogUtil.d(TAG, "startPolling, sendEmptyMessageDelayed");
                    handler.sendEmptyMessageDelayed(1, pollingInterval/2);
                }
        }

    }
}
