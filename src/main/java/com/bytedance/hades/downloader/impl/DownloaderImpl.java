/*
 * Connects Java callers to a native download engine that is loaded from the "downloader" library
 * and reached only through this class's native methods. One instance is built through init: the
 * constructor prepares the application context and the network layer, loads the library, passes
 * app, device and storage details to the engine, and registers receivers for connectivity,
 * device-id arrival and foreground/background switches. Create and download calls turn their
 * configs into JSON for the engine and store the caller's listeners, keyed by the returned id, in
 * static concurrent maps. Status reports update cached info objects and then post to the main
 * thread, where listener and notification callbacks run and caches are cleared on success or
 * cancel. Multi-downloads are tracked as a whole under their own id, and also through member task
 * ids that map back to that id.
 */
package com.bytedance.hades.downloader.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.hades.downloader.api.data.DownloadConfig;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.data.DownloadMultiConfig;
import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;
import com.bytedance.hades.downloader.impl.network.NetworkStatusReceiver;
import com.bytedance.hades.downloader.impl.network.NetworkStatusUtils;
import com.bytedance.hades.downloader.impl.notification.DownloadNotificationManager;
import com.bytedance.hades.downloader.impl.notification.NotificationInfo;
import com.bytedance.hades.downloader.impl.notification.NotificationListener;
import com.bytedance.hades.downloader.impl.okhttp.OKHttpDownloadConnection;
import com.bytedance.hades.downloader.impl.ttnet.TTNetInitManager;
import com.bytedance.hades.downloader.impl.util.AppStatusManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloaderImpl extends Downloader {
    public static final String TAG = "Hades-J";

    /**
     * Volatile so that the double-checked reads in init, getInstance and isInitialized see a fully
     * constructed instance once it has been published.
     */
    private static volatile DownloaderImpl sInstance;

    /**
     * Kept after construction because getAppId, getServerRegion and reportEvent read from it on
     * each call.
     */
    private final DownloaderDepend mDepend;
    /**
     * Holds the application context taken from the dependency's context, so the singleton does not
     * keep whatever narrower context the dependency returned.
     */
    private final Context mContext;

    /**
     * Lazy-holder idiom: the JVM initializes these static maps and the handler on first access to
     * Holder, and class initialization is thread-safe.
     */
    private static class Holder {
        /**
         * Keyed by single task id or by multi id. A listener attached to a multi-download is
         * stored under the multi id, and member tasks that lack their own listener reach it
         * through multiTaskIdMap.
         */
        private static final ConcurrentHashMap<Integer, IDownloadListener> allListeners = new ConcurrentHashMap<>();
        /**
         * Keyed by multi id only; entries are dropped when a multi is cancelled.
         */
        private static final ConcurrentHashMap<Integer, IDownloadMultiListener> allMultiListeners = new ConcurrentHashMap<>();
        /**
         * Member task id to owning multi id, filled by notifyMultiTaskId; notifyDownloadStatus
         * uses it to find a fallback listener.
         */
        private static final ConcurrentHashMap<Integer, Integer> multiTaskIdMap = new ConcurrentHashMap<>();
        /**
         * Multi id to the set of its member task ids; each member cancel removes one entry, and an
         * emptied set triggers removal of the multi's single listener.
         */
        private static final ConcurrentHashMap<Integer, Set<Integer>> taskIdsMap = new ConcurrentHashMap<>();
        /**
         * Shared by the single and multi paths and keyed by id; entries are built once, refreshed
         * on every event, and removed on success or cancel.
         */
        private static final ConcurrentHashMap<Integer, NotificationInfo> notificationInfoMap = new ConcurrentHashMap<>();
        // id -> download info
        private static final ConcurrentHashMap<Integer, DownloadInfo> downloadInfoMap = new ConcurrentHashMap<>();
        // multi id -> multi info
        private static final ConcurrentHashMap<Integer, DownloadMultiInfo> multiInfoMap = new ConcurrentHashMap<>();

        /**
         * Bound to the main looper, so every listener and notification callback runs on the main
         * thread, whatever thread reported the status.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * One NotificationListener per id, created on the first event that shows a notification
         * and reused for later events of that id.
         */
        private static final ConcurrentHashMap<Integer, NotificationListener> notificationListenerMap = new ConcurrentHashMap<>();
    }

    /**
     * Returns true from the lock-free volatile read when possible and takes the lock only when the
     * first read sees null.
     */
    public static boolean isInitialized() {
        if (DownloaderImpl.sInstance != null) {
            return true;
        }
        synchronized (DownloaderImpl.class) {
            return DownloaderImpl.sInstance != null;
        }
    }

    /**
     * A null dependency fails before any locking. Once an instance exists, later calls return
     * without effect, so a second, different dependency is ignored.
     */
    public static void init(DownloaderDepend downloadDepend) {
        if (downloadDepend == null) {
            throw new NullPointerException();
        }
        if (sInstance == null) {
            synchronized (DownloaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderImpl(downloadDepend);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException if init has not completed. The recheck under the lock lets a
     * concurrent init that is just finishing be observed.
     */
    public static DownloaderImpl getInstance() {
        if (sInstance == null) {
            synchronized (DownloaderImpl.class) {
                if (sInstance == null) {
                    throw new IllegalStateException("init not called!");
                }
            }
        }
        return sInstance;
    }

    private DownloaderImpl(DownloaderDepend downloadDepend) {
        this.mDepend = downloadDepend;
        // getContext must not return null here, or construction fails with a NullPointerException.
        this.mContext = downloadDepend.getContext().getApplicationContext();
        DownloadComponentManager.setAppContext(this.mContext);
        TTNetInitManager.initTTNet(mContext, mDepend);
        // The library must be loaded before initDownloader runs, because globalInit and every
        // later engine call are native; calling one before loading throws UnsatisfiedLinkError.
        System.loadLibrary("downloader");
        initDownloader(mContext, downloadDepend.getAppId(), downloadDepend.getAppChannel(),
                downloadDepend.getDeviceId(), downloadDepend.getDownloadSetting(), downloadDepend.getServerRegion());
    }
    
    /**
     * Collects package, version, device and directory data, hands it all to the engine in one
     * globalInit call, and only then registers the receivers and the app-switch listener.
     */
    private void initDownloader(Context context, String appId, String appChannel, String deviceId, String downloadSettings, int serverRegion) {
        String packageName = context.getPackageName();
        String versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The value passed as the version is the package's versionCode converted to a string;
            // any lookup failure leaves it empty.
            versionName = String.valueOf(packageInfo.versionCode);
        } catch (Throwable e) {
            versionName = "";
            e.printStackTrace();
        }

        String saveDir;
        File externalFileDir = null;
        try {
            // getExternalFilesDir can return null when shared storage is unavailable, and any
            // throwable here also leaves the directory null, so the fallback path below is used.
            externalFileDir = context.getExternalFilesDir("download");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (externalFileDir != null) {
            saveDir = externalFileDir.getPath();
        } else {
            // Builds the path by hand in the layout of app-specific external storage. For the
            // package com.example.app this gives the external root plus
            // /Android/data/com.example.app/files/download.
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/data/" + mContext.getPackageName() + "/files/download";
        }
        String brand = Build.BRAND;
        String deviceModel = Build.MODEL;
        int systemSdkVersion = Build.VERSION.SDK_INT;
        String did;
        // An id supplied by the dependency takes priority; otherwise the id stored in shared
        // preferences is used, which may also be empty.
        if (TextUtils.isEmpty(deviceId)) {
            did = getSpDeviceId();
        } else {
            did = deviceId;
        }
        // The internal work root is the app's private files directory and the sdcard work root is
        // saveDir from above.
        globalInit(appId,
                context.getPackageName(),
                versionName,
                appChannel,
                did,
                context.getFilesDir().getPath(),
                saveDir,
                downloadSettings,
                serverRegion,
                brand,
                deviceModel,
                systemSdkVersion);
        // Only when no device id is known at startup does the class wait for the device-info
        // broadcast to supply one later.
        if (TextUtils.isEmpty(did)) {
            registerDeviceIdReceiver(context);
        }
        registerNetworkStatusReceiver(context);
        registerAppSwitchListener(context);
    }

    /**
     * Returns the empty string when the key is absent, which is why callers test for emptiness
     * rather than null.
     */
    private String getSpDeviceId() {
        return mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("device_id", "");
    }

    private void registerNetworkStatusReceiver(Context context) {
        // Connectivity changes are system broadcasts, so this receiver is registered on the
        // context; a local broadcast registration would not receive them.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new NetworkStatusReceiver(), intentFilter);
    }

    private void registerDeviceIdReceiver(Context context) {
        // Registered with LocalBroadcastManager, so only broadcasts sent through it within this
        // process arrive here.
        IntentFilter intentFilter = new IntentFilter("GSDK_deviceInfo_update_notification");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "receive device id broadcast");
                // The receiver passes itself so that updateDeviceId can unregister it once an id
                // has been found.
                updateDeviceId(context, this);
            }
        };
        // Registering before the immediate check means an id stored after the check is still
        // caught by the broadcast, and an id stored before registration is caught by the check.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        // 可能已经发送完成了
        updateDeviceId(context, receiver);
    }

    /**
     * Reads the id from preferences rather than from the intent. If it is still empty, the
     * receiver stays registered and waits for the next broadcast. If it is found, the id goes to
     * the engine and the receiver is removed.
     */
    private void updateDeviceId(Context context, BroadcastReceiver receiver) {
        String did = getSpDeviceId();
        if (!TextUtils.isEmpty(did)) {
            updateDeviceId(did);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    private void registerAppSwitchListener(Context context) {
        // AppStatusManager is initialized before the listener is registered on it.
        AppStatusManager.getInstance().init(context);
        AppStatusManager.getInstance().registerAppSwitchListener(new AppStatusManager.AppStatusChangeListener() {
            @Override
            public void onAppBackground() {
                // Each switch refreshes the cached notification-enabled state and then reports 0
                // to the engine for background or 1 for foreground.
                DownloadNotificationManager.getInstance().flushNotificationEnabled();
                notifyAppStatusChange(0);
            }

            @Override
            public void onAppForeground() {
                DownloadNotificationManager.getInstance().flushNotificationEnabled();
                notifyAppStatusChange(1);
            }
        });
    }

    @Override
    public int create(DownloadConfig downloadConfig) {
        // A null config returns -1 without calling the engine.
        if (downloadConfig == null) {
            return -1;
        }

        // The listener is stored under the id the engine returns, so status events for that id
        // reach it.
        int id = create(downloadConfig.toJsonStr());
        IDownloadListener downloadListener = downloadConfig.getDownloadListener();
        if (downloadListener != null) {
            Holder.allListeners.put(id, downloadListener);
        }
        return id;
    }

    @Override
    public int download(DownloadConfig downloadConfig) {
        if (downloadConfig == null) {
            return -1;
        }
        // Mirrors create(DownloadConfig) but calls the native download, which starts the task at
        // once.
        int id = download(downloadConfig.toJsonStr());
        if (downloadConfig.getDownloadListener() != null) {
            Holder.allListeners.put(id, downloadConfig.getDownloadListener());
        }
        return id;
    }

    @Override
    public int downloadMulti(DownloadMultiConfig downloadMultiConfig) {
        if (downloadMultiConfig == null) {
            return -1;
        }
        // getConfigList must return a non-null list. An empty list returns -1 without calling the
        // engine.
        List<DownloadConfig> configList = downloadMultiConfig.getConfigList();
        if (configList.isEmpty()) {
            return -1;
        }
        try {
            // Each config is serialized with toJson into one JSON array; the notification and
            // auto-resume flags travel as separate arguments rather than inside the array.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < configList.size(); i++) {
                DownloadConfig downloadConfig = configList.get(i);
                jsonArray.put(downloadConfig.toJson());
            }
            int id = downloadMulti(jsonArray.toString(), downloadMultiConfig.isShowNotification(),
                    downloadMultiConfig.getNotificationName(), downloadMultiConfig.isAutoResume());
            IDownloadListener downloadListener = downloadMultiConfig.getDownloadListener();
            if (downloadListener != null) {
                // Stored under the multi id. Member tasks that have no listener of their own fall
                // back to this listener in notifyDownloadStatus.
                Holder.allListeners.put(id, downloadListener);
            }
            IDownloadMultiListener downloadMultiListener = downloadMultiConfig.getDownloadMultiListener();
            if (downloadMultiListener != null) {
                Holder.allMultiListeners.put(id, downloadMultiListener);
            }
            return id;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int create(DownloadMultiConfig downloadMultiConfig) {
        if (downloadMultiConfig == null) {
            return -1;
        }
        List<DownloadConfig> configList = downloadMultiConfig.getConfigList();
        if (configList.isEmpty()) {
            return -1;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < configList.size(); i++) {
                DownloadConfig downloadConfig = configList.get(i);
                jsonArray.put(downloadConfig.toJson());
            }
            // Same as downloadMulti except that createMulti only creates the multi-download and
            // does not start it.
            int id = createMulti(jsonArray.toString(), downloadMultiConfig.isShowNotification(),
                    downloadMultiConfig.getNotificationName(), downloadMultiConfig.isAutoResume());
            IDownloadListener downloadListener = downloadMultiConfig.getDownloadListener();
            if (downloadListener != null) {
                Holder.allListeners.put(id, downloadListener);
            }
            IDownloadMultiListener downloadMultiListener = downloadMultiConfig.getDownloadMultiListener();
            if (downloadMultiListener != null) {
                Holder.allMultiListeners.put(id, downloadMultiListener);
            }
            return id;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getMultiDownloadId(DownloadMultiConfig downloadMultiConfig) {
        // Builds the JSON array in the same way as downloadMulti and asks the engine for an id; it
        // touches no listener map or cache.
        List<DownloadConfig> configList = downloadMultiConfig.getConfigList();
        if (configList.isEmpty()) {
            return -1;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < configList.size(); i++) {
                DownloadConfig downloadConfig = configList.get(i);
                jsonArray.put(downloadConfig.toJson());
            }
            int id = getMultiDownloadId(jsonArray.toString());
            return id;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void registerDownloadListener(int id, IDownloadListener listener) {
        // Replaces any listener already stored for the id. ConcurrentHashMap rejects a null
        // listener with a NullPointerException.
        Holder.allListeners.put(id, listener);
    }

    @Override
    public void unRegisterDownloadListener(int id) {
        // Removing an id that has no listener does nothing.
        Holder.allListeners.remove(id);
    }

    @Override
    public void registerDownloadMultiListener(int id, IDownloadMultiListener listener) {
        Holder.allMultiListeners.put(id, listener);
    }

    @Override
    public void unRegisterDownloadMultiListener(int id) {
        Holder.allMultiListeners.remove(id);
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) {
        // Fetches and parses fresh engine JSON on every call and bypasses the downloadInfoMap
        // cache used by the status path.
        return DownloadInfo.fromJson(getDownloadInfoJson(id));
    }

    @Override
    public DownloadMultiInfo getDownloadMultiInfo(int id) {
        return DownloadMultiInfo.fromJson(getDownloadMultiInfoJson(id));
    }

    private DownloadMultiInfo getMultiInfo(int id, int status) {
        // Caches one info object per multi id so that repeated progress reports avoid a native
        // fetch and a JSON parse each time.
        DownloadMultiInfo downloadMultiInfo = Holder.multiInfoMap.get(id);
        if (downloadMultiInfo == null) {
            // The engine's info carries the notification settings and name the multi was made with.
            downloadMultiInfo = DownloadMultiInfo.fromJson(getDownloadMultiInfoJson(id));
            // If the JSON cannot be parsed, an empty info is used, so the status path always has a
            // non-null object with the id and status set.
            if (downloadMultiInfo == null) {
                downloadMultiInfo = new DownloadMultiInfo();
            }
            downloadMultiInfo.setId(id);
            downloadMultiInfo.setStatus(status);
            Holder.multiInfoMap.put(id, downloadMultiInfo);
        } else {
            // For a cached entry only the status changes here; descriptive fields keep the values
            // from the first fetch.
            downloadMultiInfo.setStatus(status);
        }
        return downloadMultiInfo;
    }

    private DownloadInfo getDownloadInfo(int id, int status) {
        // Same caching scheme as getMultiInfo, keyed by single task id; entries live until a
        // success or cancel event removes them.
        DownloadInfo downloadInfo = Holder.downloadInfoMap.get(id);
        if (downloadInfo == null) {
            // The engine's info carries the file name and notification settings of the task.
            downloadInfo = DownloadInfo.fromJson(getDownloadInfoJson(id));
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo();
            }
            downloadInfo.setId(id);
            downloadInfo.setStatus(status);
            Holder.downloadInfoMap.put(id, downloadInfo);
        } else {
            downloadInfo.setStatus(status);
        }
        return downloadInfo;
    }

    private void notifyDownloadStatusFromNative(int id, int status, long curBytes, int transientSpeed, long totalBytes) {
        // Example: a report for id 3 with status 4, curBytes 500 and totalBytes 2000 updates the
        // cached info for 3 to those numbers, then dispatches it as progress.
        DownloadInfo downloadInfo = getDownloadInfo(id, status);
        downloadInfo.setTransientSpeed(transientSpeed);
        downloadInfo.setCurBytes(curBytes);
        downloadInfo.setTotalBytes(totalBytes);
        notifyDownloadStatus(id, status, downloadInfo);
    }

    private NotificationInfo convertNotificationInfo(int id, DownloadInfo downloadInfo) {
        // File name and notification name are fixed when the entry is first built; status and byte
        // counts are copied in on every call.
        NotificationInfo notificationInfo = Holder.notificationInfoMap.get(id);
        if (notificationInfo == null) {
            notificationInfo = new NotificationInfo();
            notificationInfo.fileName = downloadInfo.getFileName();
            // Single tasks are tagged with bizType 0, while the multi variant below uses 2.
            notificationInfo.bizType = 0;
            notificationInfo.notificationName = downloadInfo.getNotificationName();
            Holder.notificationInfoMap.put(id, notificationInfo);
        }
        notificationInfo.status = downloadInfo.getStatus();
        notificationInfo.curBytes = downloadInfo.getCurBytes();
        notificationInfo.totalBytes = downloadInfo.getTotalBytes();
        return notificationInfo;
    }

    /**
     * 单个下载以及多个下载监听都会调用到这里
     */
    private void notifyDownloadStatus(int id, final int status, final DownloadInfo downloadInfo) {
        // Lookup order: the task's own listener first, then the listener of its multi. Example:
        // with multi 5 owning tasks 3 and 7, an event for 3 with no listener under 3 finds 5 in
        // multiTaskIdMap and uses the listener stored under 5.
        IDownloadListener downloadListener = Holder.allListeners.get(id);
        Integer multiId = null; // multi id
        if (downloadListener == null) {
            // multi
            multiId = Holder.multiTaskIdMap.get(id);
            if (multiId != null) {
                downloadListener = Holder.allListeners.get(multiId);
            }
        }
        // A notification needs three things: a non-null info, notifications enabled for the app,
        // and the task's own showNotification flag.
        boolean showNotification = downloadInfo  != null
                && DownloadNotificationManager.getInstance().areNotificationsEnabled(mContext)
                && downloadInfo.isShowNotification();
        // When this returns early, the caller has still updated the cached info; only the dispatch
        // is skipped.
        if (downloadListener == null && !showNotification) {
            // 如果没有监听，也不弹出通知栏，直接返回了
            return;
        }
        // 通知栏需要调用Notifyxxx来更新状态
        NotificationListener notificationListener = null;
        NotificationInfo notificationInfo = null;
        if (showNotification) {
            // Notification state is prepared on the calling thread, before the post, so the posted
            // task only forwards the prepared objects.
            notificationInfo = convertNotificationInfo(id, downloadInfo);
            notificationListener = Holder.notificationListenerMap.get(id);
            if (notificationListener == null) {
                notificationListener = new NotificationListener(mContext, id);
                Holder.notificationListenerMap.put(id, notificationListener);
            }
        }
        // The posted task reads only these captured finals plus id and status, so later changes to
        // the maps do not alter which listener a queued event reaches.
        final DownloadInfo downloadInfoFinal = downloadInfo; // for lambda
        final IDownloadListener downloadListenerFinal = downloadListener;
        final NotificationListener finalnotificationListener = notificationListener;
        final NotificationInfo finalNotificationInfo = notificationInfo;
        final Integer multiIdFinal = multiId;
        // Handler posts run in the order they were made, so listeners see a task's events in the
        // order this method received them.
        Holder.mainHandler.post(() -> {
            switch (status) {
                case -2: // 暂停
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnPause(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnPause(finalNotificationInfo);
                    }
                    break;
                // Prepare informs only the listener, with no notification update, and asks the
                // download service handler to start its service.
                case 1:      // prepare，加入调度队列
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnPrepare(downloadInfoFinal);
                    }
                    DownloadComponentManager.getDownloadServiceHandler().startService(mContext);
                    break;
                case 2:      // start
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnStart(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnStart(finalNotificationInfo);
                    }
                    break;
                case -1:       // 失败
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnFail(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnFail(finalNotificationInfo);
                    }
                    break;
                case -3:    // 结束
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnSuccess(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnSuccess(finalNotificationInfo);
                    }
                    // 移除缓存的信息
                    Holder.downloadInfoMap.remove(id);
                    Holder.notificationInfoMap.remove(id);
                    break;
                case 4:    // progress
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnProgress(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnProgress(finalNotificationInfo);
                    }
                    break;
                case -4:     // cancel
                    // Member bookkeeping example: multi 5 holds {3, 7}. Cancelling 3 leaves {7};
                    // cancelling 7 empties the set and removes the listener stored under 5.
                    if (multiIdFinal != null) {
                        Set<Integer> taskIds = Holder.taskIdsMap.get(multiIdFinal);
                        if (taskIds != null) {
                            taskIds.remove(id);
                            if (taskIds.isEmpty()) {
                                Holder.allListeners.remove(multiIdFinal);
                            }
                        }
                    }
                    // 移除多任务生成的taskId的监听
                    Holder.allListeners.remove(id);
                    // The listener was captured before the map removal above, so OnCancel still
                    // reaches it.
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnCancel(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnCancel(finalNotificationInfo);
                    }
                    Holder.downloadInfoMap.remove(id);
                    Holder.notificationInfoMap.remove(id);
                    break;
            }
        });
    }

    /**
     * Multiple 下载以及多个下载监听都会调用到这里
     */
    private void notifyMultiDownloadStatusFromNative(int id, int status, long curBytes, int transientSpeed, long totalBytes) {
        // Same update-then-dispatch flow as the single path, using the multi cache and the multi
        // listener map.
        DownloadMultiInfo downloadMultiInfo = getMultiInfo(id, status);
        downloadMultiInfo.setTransientSpeed(transientSpeed);
        downloadMultiInfo.setCurBytes(curBytes);
        downloadMultiInfo.setTotalBytes(totalBytes);
        notifyMultiDownloadStatus(id, status, downloadMultiInfo);
    }

    private NotificationInfo convertNotificationInfo(int id, DownloadMultiInfo info) {
        // Multi entries carry no file name; only the notification name is fixed at creation.
        NotificationInfo notificationInfo = Holder.notificationInfoMap.get(id);
        if (notificationInfo == null) {
            notificationInfo = new NotificationInfo();
            notificationInfo.bizType = 2;
            notificationInfo.notificationName = info.getNotificationName();
            Holder.notificationInfoMap.put(id, notificationInfo);
        }
        notificationInfo.status = info.getStatus();
        notificationInfo.curBytes = info.getCurBytes();
        notificationInfo.totalBytes = info.getTotalBytes();
        return notificationInfo;
    }

    private void notifyMultiDownloadStatus(int id, final int status, DownloadMultiInfo params) {
        // Multi listeners are looked up by the multi id alone, with no fallback as in the single
        // path.
        IDownloadMultiListener iDownloadMultiListener = Holder.allMultiListeners.get(id);
        boolean showNotification = params != null
                && DownloadNotificationManager.getInstance().areNotificationsEnabled(mContext)
                && params.isShowNotification();
        if (iDownloadMultiListener == null && !showNotification) {
            // 如果没有监听，也不弹出通知栏，直接返回了
            return;
        }
        // 通知栏需要调用Notifyxxx来更新状态
        NotificationListener notificationListener = null;
        NotificationInfo notificationInfo = null;
        if (showNotification) {
            notificationInfo = convertNotificationInfo(id, params);
            notificationListener = Holder.notificationListenerMap.get(id);
            if (notificationListener == null) {
                notificationListener = new NotificationListener(mContext, id);
                Holder.notificationListenerMap.put(id, notificationListener);
            }
        }
        final DownloadMultiInfo downloadInfoFinal = params;
        final IDownloadMultiListener downloadListenerFinal = iDownloadMultiListener;
        final NotificationListener finalnotificationListener = notificationListener;
        final NotificationInfo finalNotificationInfo = notificationInfo;
        Holder.mainHandler.post(() -> {
            switch (status) {
                case -2: // 暂停
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnMultiPause(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnPause(finalNotificationInfo);
                    }
                    break;
                case 2:      // start
                    // For a multi the download service is started on start, whereas the single
                    // path starts it on prepare.
                    DownloadComponentManager.getDownloadServiceHandler().startService(mContext);
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnMultiStart(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnStart(finalNotificationInfo);
                    }
                    break;
                case -1:       // 失败
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnMultiFail(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnFail(finalNotificationInfo);
                    }
                    break;
                case -3:    // 结束
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnMultiSuccess(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnSuccess(finalNotificationInfo);
                    }
                    // 移除缓存的信息
                    Holder.multiInfoMap.remove(id);
                    Holder.notificationInfoMap.remove(id);
                    break;
                case 4:    // progress
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnMultiProgress(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnProgress(finalNotificationInfo);
                    }
                    break;
                case -4:     // cancel
                    // The info id equals id, because getMultiInfo sets it, so this removes the
                    // listener for this multi.
                    if (downloadInfoFinal != null) {
                        // 移除多任务的监听
                        Holder.allMultiListeners.remove(downloadInfoFinal.getId());
                    }
                    if (downloadListenerFinal != null) {
                        downloadListenerFinal.OnMultiCancel(downloadInfoFinal);
                    }
                    if (finalnotificationListener != null) {
                        finalnotificationListener.OnCancel(finalNotificationInfo);
                    }
                    // Clearing both caches means a reused multi id starts from fresh engine info.
                    Holder.multiInfoMap.remove(id);
                    Holder.notificationInfoMap.remove(id);
                    break;
            }
        });
    }

    /**
     * Example: "3_7_" splits into "3", "7" and an empty token. The empty token is skipped, tasks 3
     * and 7 map to id, and the set {3, 7} replaces any earlier set for id. A non-numeric token
     * throws NumberFormatException. An input with no numbers leaves taskIdsMap unchanged.
     */
    private void notifyMultiTaskId(int id, String taskIds) {
        String[] strings = taskIds.split("_");
        Set<Integer> taskIdsSet = new HashSet<>();
        for (int i = 0; i < strings.length; i++) {
            if (!TextUtils.isEmpty(strings[i])) {
                int taskId = Integer.parseInt(strings[i]);
                Holder.multiTaskIdMap.put(taskId, id);
                taskIdsSet.add(taskId);
            }
        }
        if (!taskIdsSet.isEmpty()) {
            Holder.taskIdsMap.put(id, taskIdsSet);
        }
    }

    private void reportEvent(String event, String params) {
        try {
            // Params arrive as a JSON string. A parse failure is printed and the event is not
            // forwarded to the dependency.
            JSONObject jsonObject = new JSONObject(params);
            mDepend.reportEvent(event, jsonObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 创建下载客户端
     */
    private void createOKHttpDownloadClient(int threadNum, int type) {
        // Passes the thread count and type straight to DownloadComponentManager.
        DownloadComponentManager.createDownloadClient(threadNum, type);
    }

    /**
     * 创建okhttp实现版本的下载端
     */
    private Object createOKHttpDownloadConnection(final long engineId) {
        // The connection is given the engine id and returned as Object rather than as its concrete
        // type.
        return new OKHttpDownloadConnection(engineId);
    }

    @Override
    public native int getDownloadId(String s, String s1, String s2, String s3);

    @Override
    public native void setOnlyWifi(int id, boolean onlyWifi);

    @Override
    public native void pause(int id);

    @Override
    public native void start(int id);

    @Override
    public native void cancel(int id, boolean shouldDelete);

    @Override
    public void setThrottleNetSpeed(int id, int speed) {
        // Convenience form that passes 0 for kbps and false for readOrWrite to the full native
        // overload.
        setThrottleNetSpeed(id, speed, 0, false);
    }

    @Override
    public native void setThrottleNetSpeed(int id, int speed, int kbps, boolean readOrWrite);

    @Override
    public native boolean isDownloading(int id);

    @Override
    public native void setLogPriority(int priority);

    public native String optSetting(String s, String s1, int i);

    private char getNetworkType() {
        // The network type is reported as a single char from NetworkStatusUtils for the app
        // context.
        return NetworkStatusUtils.getNetworkType(mContext);
    }

    private long getTotalRxBytes() {
        try {
            // TrafficStats gives the bytes received across all interfaces since boot; any
            // throwable here yields 0.
            return TrafficStats.getTotalRxBytes();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a DownloaderDepend from a JSON string and runs init with it. Missing keys fall back
     * to empty strings or region 0; an empty deviceId later sends initDownloader to the
     * shared-preferences fallback.
     */
    private static void unityInitInstance(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String appId = jsonObject.optString("appId", "");
            String appChannel = jsonObject.optString("appChannel", "");
            String deviceId = jsonObject.optString("deviceId", "");
            int serverRegion = jsonObject.optInt("serverRegion", 0);
            String downloadSetting = jsonObject.optString("downloadSetting", "");
            // The anonymous dependency returns the captured values. The given context is narrowed
            // to the application context by the constructor.
            DownloaderDepend downloaderDepend = new DownloaderDepend() {
                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public String getAppId() {
                    return appId;
                }

                @Override
                public String getAppChannel() {
                    return appChannel;
                }

                @Override
                public String getDeviceId() {
                    return deviceId;
                }

                @Override
                public int getServerRegion() {
                    return serverRegion;
                }

                @Override
                public String getDownloadSetting() {
                    return downloadSetting;
                }
            };
            // If an instance already exists, this dependency is ignored, as in init.
            DownloaderImpl.init(downloaderDepend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppId() {
        // Read through the dependency on each call rather than copied at construction.
        return mDepend.getAppId();
    }

    public int getServerRegion() {
        return mDepend.getServerRegion();
    }

    public native String getProperty(int id, int downloadKey, int priority);

    public native void onEvent(String event, String params);

    public native boolean updateGlobalSetting(String json);

    /**
     * 返回下载信息的json格式
     */
    private native String getDownloadInfoJson(int id);

    /**
     * 获取多任务下载信息
     */
    private native String getDownloadMultiInfoJson(int id);

    /**
     * 获取MultiDownloadId
     */
    private native int getMultiDownloadId(String jsonArray);

    /**
     * 通知native 网络状态变化
     */
    public native void notifyNetworkChange(char networkType);

    /**
     * 通知native更新device id
     */
    private native void updateDeviceId(String did);

    /**
     * 通知native当前App的运行状态
     */
    private native void notifyAppStatusChange(int type);

    /**
     * 根据 DownloadConfig 创建一个单任务，不下载
     *
     * @return taskId
     */
    private native int create(String jsonStr);

    /**
     * 根据 DownloadConfig 创建一个多任务，不下载
     *
     * @return taskId
     */
    private native int createMulti(String jsonStr, boolean showNotification, String notificationName, boolean autoResume);

    /**
     * 根据 DownloadConfig 创建一个下载任务，会自动开始下载
     *
     * @return taskId
     */
    private native int download(String jsonStr);

    /**
     * 根据 DownloadConfig 创建一个多任务
     * @return taskId
     */
    private native int downloadMulti(String jsonArray, boolean showNotification, String notificationName, boolean autoResume);

    private native int globalInit(
            String appId,
            String appPackageName,
            String appVersion,
            String appChannel,
            String deviceId,
            String internalWorkRoot,
            String sdcardWorkRoot,
            String globalPropJson,
            int serverRegion,
            String brand,
            String deviceModel,
            int systemSdkVersion
    );

    public interface SettingType {
        // 1 int 2 long 3 double 4 string 5 bool
        int INT = 1;
        int LONG = 2;
        int DOUBLE = 3;
        int STRING = 4;
        int BOOL = 5;
    }
}
