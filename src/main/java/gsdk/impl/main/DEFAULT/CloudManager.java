/*
 * Holds the cloud-delivered SDK configuration in one shared instance, starting from built-in
 * defaults and replacing them with server data once a load succeeds. The startup load checks the
 * process and the storage migration state, then hands a callback to a lazily built
 * CloudInfoLoader. If the old database still needs migrating, that work runs first on a background
 * executor. A separate Retrofit request refreshes the agreement and privacy-policy URLs, writes
 * them to the cache repository and falls back to cached values on any failure. Most getters read
 * the shared cloudData field, so what they return depends on whether and when a load has finished.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.luffy.db.EntityTable;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.MigrateDataAppLog;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.ttnet.org.chromium.base.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call getInstance, not the private constructor, so every caller shares the same cloudData and
 * loader state.
 */
public class CloudManager {

    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile CloudManager sInstance;
    /**
     * Starts as the default object from createDefaultCloudData, and the shown code only ever
     * assigns non-null values to it. It can be written from callback threads while getters read
     * it.
     */
    private RequestCloudData cloudData;
    private CloudInfoLoader loader;
    /**
     * Becomes true only when the loader reports success with non-null data. Any later failure sets
     * it back to false.
     */
    private boolean requestSucceeded = false;

    /**
     * Receives the loader's result. Success with null data is handled the same as a failure.
     */
    private ICallback<RequestCloudData> requestCallback = new ICallback<RequestCloudData>() {

        @Override
        public void onSuccess(RequestCloudData data) {
            handleSuccess(data);
        }

        @Override
        public void onFailed(RequestCloudData data) {
            handleFailure(data);
        }

        // On success the server data replaces cloudData. A non-empty skin goes to shared
        // preferences, and the protocol URLs and versions are cached so loadCachedInfo can use
        // them later.
        public void handleSuccess(RequestCloudData requestCloudData) {
            if (requestCloudData != null) {
                cloudData = requestCloudData;
                requestSucceeded = true;
                DebugLogger.debug("gsdk_request_cloud", "load request cloud end success");
                if (!TextUtils.isEmpty(cloudData.skin)) {
                    SpUtil.setSharedPreferences("skin", cloudData.skin,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }
                saveProtocolInfo(cloudData.protocolUrl, cloudData.policyUrl,
                        cloudData.protocolUrlVersion, cloudData.policyUrlVersion);
            } else {
                requestSucceeded = false;
                DebugLogger.debug("gsdk_request_cloud", "load request cloud end fail");
            }
        }

        // Non-null data from a failure still replaces cloudData, so getters may reflect it even
        // though requestSucceeded stays false.
        public void handleFailure(RequestCloudData requestCloudData) {
            requestSucceeded = false;
            if (requestCloudData != null) {
                cloudData = requestCloudData;
            }
            DebugLogger.debug("gsdk_request_cloud", "load request cloud end fail");
        }
    };

    /**
     * Copies the four agreement fields from cloudData. If cloudData is null, it uses the default
     * URLs with version "0.0.0".
     */
    private ProtocolAddressData getProtocolAddressData() {
        ProtocolAddressData protocolAddressData = new ProtocolAddressData();
        if (cloudData != null) {
            protocolAddressData.userAgreementUrl = cloudData.protocolUrl;
            protocolAddressData.privacyPolicy = cloudData.policyUrl;
            protocolAddressData.protocolUrlVersion = cloudData.protocolUrlVersion;
            protocolAddressData.policyUrlVersion = cloudData.policyUrlVersion;
        } else {
            protocolAddressData.userAgreementUrl = AgreementUrlProvider.getDefaultProtocolUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            protocolAddressData.privacyPolicy = AgreementUrlProvider.getDefaultPolicyUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            protocolAddressData.protocolUrlVersion = "0.0.0";
            protocolAddressData.policyUrlVersion = "0.0.0";
        }
        return protocolAddressData;
    }

    /**
     * Fills cloudData at construction so getters have values before any request finishes.
     */
    private CloudManager() {
        cloudData = createDefaultCloudData();
    }

    // 默认的云控配置
    private RequestCloudData createDefaultCloudData() {
        // These defaults are what every getter returns until a request succeeds, for example
        // little_helper "false" makes isLittleHelper return false.
        RequestCloudData data = new RequestCloudData();
        data.logoUrl = "";
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        data.protocolUrl = AgreementUrlProvider.getDefaultProtocolUrl(context);
        data.policyUrl = AgreementUrlProvider.getDefaultPolicyUrl(context);
        data.protocolUrlVersion = "0.0.0";
        data.policyUrlVersion = "0.0.0";
        data.zbProtocolUrl = "";
        data.little_helper = "false";
        // display_visitor and pass_emulator both take their default from the same SDK config flag.
        data.display_visitor = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;
        data.unlimited_visitor_status = false;
        data.multi_bind_status = false;
        data.game_net_quality_report = false;
        data.pass_emulator = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;
        data.display_visitor_conf = true;
        data.gateType = 0;
        data.ageLimit = 0;
        data.gateCD = 0;
        data.pass_emulator_payment = true;
        data.SMS_channel_id = AccountConstants.AuthConfig.smsChannelId;
        data.authentication_url = "";
        return data;
    }


    /**
     * This call depends on getLoader, which returns null when the CloudInfoLoader constructor
     * throws.
     */
    public boolean checkCloudRange(int dimension, int value) {
        return getLoader().checkRange(dimension, value);
    }


    /**
     * Uses the cloud value only when it is non-empty, and otherwise uses the constant from
     * AccountConstants.
     */
    public String getSmsChannelId() {
        if (cloudData != null && !TextUtils.isEmpty(cloudData.SMS_channel_id)) {
            return cloudData.SMS_channel_id;
        }
        return AccountConstants.AuthConfig.smsChannelId;
    }

    public String getAuthenticationUrl() {
        if (cloudData != null && !TextUtils.isEmpty(cloudData.authentication_url)) {
            return cloudData.authentication_url;
        }
        return "";
    }

    public String getChildrenPrivacyProtectionUrl() {
        if (cloudData != null && !TextUtils.isEmpty(cloudData.children_privacy_protection_url)) {
            return cloudData.children_privacy_protection_url;
        }
        return "";
    }

    /**
     * An empty or null protocolUrl from the server falls back to the default URL for the app
     * context.
     */
    public String userProtocolUrl() {
        if (TextUtils.isEmpty(cloudData.protocolUrl)) {
            return AgreementUrlProvider.getDefaultProtocolUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return cloudData.protocolUrl;
    }

    public String privatePolicyUrl() {
        if (TextUtils.isEmpty(cloudData.policyUrl)) {
            return AgreementUrlProvider.getDefaultPolicyUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return cloudData.policyUrl;
    }

    public boolean isProtocolCheck() {
        return cloudData.protocolCheck;
    }

    public String getLogoUrl() {
        return cloudData.logoUrl;
    }

    public int getIdentityType() {
        return cloudData.identityType;
    }

    /**
     * Only the exact string "true" counts; any other value, including null, gives false.
     */
    public boolean isLittleHelper() {
        return "true".equals(cloudData.little_helper);
    }


    /**
     * With no cloudData this returns true, while most of the boolean getters below return false in
     * that case.
     */
    public boolean isDisplayVisitor() {
        return cloudData != null ? cloudData.display_visitor : true;
    }

    public List<Integer> getLoginList() {
        if (cloudData != null) {
            return cloudData.loginList;
        }
        return new ArrayList<>();
    }

    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        }
        return "";
    }

    public boolean isUnlimitedVisitorStatus() {
        if (cloudData != null) {
            return cloudData.unlimited_visitor_status;
        }
        return false;
    }

    public boolean isMultiBindStatus() {
        if (cloudData != null) {
            return cloudData.multi_bind_status;
        }
        return false;
    }

    /**
     * Returns true when cloudData is null, so unbinding is allowed by default.
     */
    public boolean isCanUnbind() {
        if (cloudData != null) {
            return cloudData.isCanUnbind;
        }
        return true;
    }

    public int getBindLimit() {
        if (cloudData != null) {
            return cloudData.bindLimit;
        }
        return 0;
    }

    public int getGateType() {
        if (cloudData != null) {
            return cloudData.gateType;
        }
        return 0;
    }

    public int getAgeLimit() {
        if (cloudData != null) {
            return cloudData.ageLimit;
        }
        return 0;
    }

    public int getGateCD() {
        if (cloudData != null) {
            return cloudData.gateCD;
        }
        return 0;
    }

    /**
     * This reflects only the loader path through requestCallback. requestCloudInfo changes
     * cloudData without touching this flag.
     */
    public boolean isRequestSucceeded() {
        return requestSucceeded;
    }

    public String getZbProtocolUrl() {
        if (cloudData != null && !TextUtils.isEmpty(cloudData.zbProtocolUrl)) {
            return cloudData.zbProtocolUrl;
        }
        return "";
    }

    public boolean isPassEmulator() {
        return cloudData.pass_emulator;
    }

    public boolean isDisplayVisitorConf() {
        return cloudData.display_visitor_conf;
    }

    /**
     * Returns the live shared object, so changes the caller makes are seen by every getter.
     */
    public RequestCloudData getCloudDataObj() {
        return cloudData;
    }

    public boolean isPassEmulatorPayment() {
        if (cloudData != null) {
            return cloudData.pass_emulator_payment;
        }
        return false;
    }

    public int getIdentityVerifyType() {
        if (cloudData != null) {
            return cloudData.identityVerifyType;
        }
        return 0;
    }

    public boolean isIdentityCanSkip() {
        if (cloudData != null) {
            return cloudData.identityIsCanSkip;
        }
        return true;
    }

    /**
     * Public entry point that starts the startup load flow.
     */
    public void requestCloud() {
        startRequestCloud();
    }

    private void startRequestCloud() {
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        // Does nothing outside the main process. A null context skips the check and continues.
        if (context != null && !ProcessUtils.isInMainProcess(context)) {
            return;
        }
        DebugLogger.debug("gsdk_request_cloud", "startRequestCloud");
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        ICacheService cacheService = ModuleManager.INSTANCE.getService(ICacheService.class);

        // These two flags choose between three paths: load now, load now after clearing the
        // migrate flag, or migrate first and then load.
        boolean isNoDB = cloudService.isNoDB();
        boolean isMigratedSuccess = cloudService.isMigratedSuccess();
        boolean gsdk_request_cloud_no_db_default = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().gsdk_request_cloud_no_db_default;
        DebugLogger.debug("gsdk_request_cloud", "isNoDB:" + isNoDB + ",isMigratedSuccess:" + isMigratedSuccess + ",defaultValue:" + gsdk_request_cloud_no_db_default);

        MigrateDataAppLog.appLogTableMigrateJudge(isNoDB, isMigratedSuccess, gsdk_request_cloud_no_db_default, "request_cloud");

        // Without the no-DB mode, the migrate-success flag is set to false before loading.
        if (!isNoDB) {
            cacheService.putBoolean("gsdk_cache_repo", "gsdk_request_cloud_migrate_success", false);
            // start request loadCloudInfo
            startLoadInfo();
        } else {
            // In no-DB mode, loading starts right away only if migration already finished.
            // Otherwise migrateCloudData runs on the executor and starts the load when it ends.
            if (isMigratedSuccess) {
                // start request loadCloudInfo
                startLoadInfo();
            } else {
                // to migrate data
                SchedulerService.getInstance().getExecutor(1).execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the calling thread, so the loader callback fires later and
                        // getters keep returning the current cloudData until then.
                        DebugLogger.debug("gsdk_request_cloud", "start open child thread");
                        // migrate cloud info
                        migrateCloudData(cloudService, cacheService);
                    }
                });
            }
        }
    }

    private void startLoadInfo() {
        DebugLogger.debug("gsdk_request_cloud", "startLoadInfo");
        // Skips the load when the loader could not be built, so requestSucceeded stays as it was.
        if (getLoader() != null) {
            getLoader().loadCloudInfo(requestCallback);
        }
    }

    /**
     * Builds the loader on first use. If construction throws, the warning is logged and null is
     * returned, and the next call tries again.
     */
    private CloudInfoLoader getLoader() {
        if (loader == null) {
            try {
                loader = new CloudInfoLoader();
            } catch (Exception e) {
                Logger.w("cloud_manager", e.getMessage());
            }
        }
        return loader;
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads from both constructing it.
     */
    public static CloudManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Even when the network fails, the callback receives success with the best available values.
     */
    private void loadCachedInfo(ICloudServiceCallback<ProtocolAddressData> callback) {
        DebugLogger.debug("gsdk_request_cloud", "loadCloudInfoFromLuffy");

        ProtocolAddressData protocolAddressData = getProtocolAddressData();

        // Each cached value uses the current in-memory value as its default. If the cache holds
        // nothing, the result is the cloudData value or the "0.0.0" defaults.
        protocolAddressData.userAgreementUrl = ModuleManager.INSTANCE.getService(ICacheService.class).getString("gsdk_cache_repo", "user_agreement_url", protocolAddressData.userAgreementUrl);
        protocolAddressData.privacyPolicy = ModuleManager.INSTANCE.getService(ICacheService.class).getString("gsdk_cache_repo", "privacy_policy_url", protocolAddressData.privacyPolicy);
        protocolAddressData.protocolUrlVersion = ModuleManager.INSTANCE.getService(ICacheService.class).getString("gsdk_cache_repo", "protocol_url_version", protocolAddressData.protocolUrlVersion);
        protocolAddressData.policyUrlVersion = ModuleManager.INSTANCE.getService(ICacheService.class).getString("gsdk_cache_repo", "policy_url_version", protocolAddressData.policyUrlVersion);

        callback.onSuccess(protocolAddressData);
    }


    /**
     * Asynchronous request. The callback runs on a network callback thread, and cloudData is
     * replaced there.
     */
    public void requestCloudInfo(final ICloudServiceCallback<ProtocolAddressData> callback) {
        CloudApi cloudApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountGsdkRetrofit().create(CloudApi.class);
        Map<String, String> body = new HashMap<>();
        body.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        Call<RequestCloudResponse> call;
        // The account privatization setting chooses which of the two API calls carries the same
        // channel_id body.
        if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
            call = cloudApi.requestCloudWithCallPrivatization(body);
        } else {
            call = cloudApi.requestCloudWithCall(body);
        }
        call.enqueue(new Callback<RequestCloudResponse>() {
            @Override
            public void onFailure(Call<RequestCloudResponse> call, Throwable t) {
                // use cached data when fail
                loadCachedInfo(callback);
            }

            @Override
            public void onResponse(Call<RequestCloudResponse> call, SsResponse<RequestCloudResponse> response) {
                // A transport failure, an unsuccessful HTTP status or an empty body all go to the
                // cached values.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    loadCachedInfo(callback);
                    return;
                }
                RequestCloudResponse responseBean = response.body();
                // The response body must have code 0 and non-null data. Any other result uses the
                // cache instead.
                if (responseBean == null || responseBean.code != 0 || null == responseBean.data) {
                    loadCachedInfo(callback);
                    return;
                }
                // The whole object is replaced, so every getter now reads the server values,
                // including any fields the server left at their defaults.
                cloudData = responseBean.data;
                if (!TextUtils.isEmpty(cloudData.skin)) {
                    SpUtil.setSharedPreferences("skin", cloudData.skin,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }

                ProtocolAddressData protocolAddressData = getProtocolAddressData();

                // The saved values come from getProtocolAddressData, which matches the cloudData
                // just set, so the next cache fallback returns them.
                saveProtocolInfo(protocolAddressData.userAgreementUrl, protocolAddressData.privacyPolicy,
                        protocolAddressData.protocolUrlVersion, protocolAddressData.policyUrlVersion);

                callback.onSuccess(protocolAddressData);
            }
        });
    }

    /**
     * The four keys written here are the ones loadCachedInfo reads from the same "gsdk_cache_repo"
     * repository.
     */
    private void saveProtocolInfo(String userAgreementUrl,
                                  String privacyPolicy,
                                  String protocolUrlVersion,
                                  String policyUrlVersion) {
        ModuleManager.INSTANCE.getService(ICacheService.class).putString("gsdk_cache_repo", "user_agreement_url", userAgreementUrl);
        ModuleManager.INSTANCE.getService(ICacheService.class).putString("gsdk_cache_repo", "privacy_policy_url", privacyPolicy);
        ModuleManager.INSTANCE.getService(ICacheService.class).putString("gsdk_cache_repo", "protocol_url_version", protocolUrlVersion);
        ModuleManager.INSTANCE.getService(ICacheService.class).putString("gsdk_cache_repo", "policy_url_version", policyUrlVersion);
    }

    /**
     * migrate data in child thread
     *
     * @param cloudService cloud service
     * @param cacheService cache service
     */
    private synchronized void migrateCloudData(ICloudService cloudService, ICacheService cacheService) {
        // synchronized and checking the flag again means that if two migration tasks are queued,
        // only the first one copies data. The second one sees the flag set and only logs the end
        // event.
        DebugLogger.debug("gsdk_request_cloud", "start synchronized");
        RequestCloudData requestCloudData = null;
        int localValid = 0;

        // Reads the last record from the old DAO and inserts it into the EntityTable store, timing
        // each step for the end event.
        if (!cloudService.isMigratedSuccess()) {

            // monitor for requestCloudData table migration
            MigrateDataAppLog.appLogTableMigrateStart("request_cloud", "gsdk_request_cloud_migration_time");

            long beginTimestamp = System.currentTimeMillis(); // migration begin
            long beginDbQuery = System.currentTimeMillis(); // db query begin

            DebugLogger.debug("gsdk_request_cloud", "start load data from db");
            // If the query throws, the exception and its stack trace text are reported.
            // requestCloudData stays null, so nothing is inserted and localValid becomes 0.
            try {
                requestCloudData = ModuleManager.INSTANCE
                        .getService(ICloudService.class).getDBDaoImpl().getLastWithThread();
            } catch (Exception e) {
                LoginLogger.e("cloud_manager", e);
                MigrateDataAppLog.crashOccursDuringDataMigrate(
                        Thread.currentThread().getName(),
                        getStackTraceText(e));
            }

            long endDbQuery = System.currentTimeMillis(); // db query end
            DebugLogger.debug("gsdk_request_cloud", "load data from db success");

            long beginInsert = System.currentTimeMillis(); // insert begin

            // localValid is 1 only when a record was found and inserted. Finding no record still
            // counts as a finished migration.
            if (requestCloudData != null) {
                DebugLogger.debug("gsdk_request_cloud", "start insert luffy-db");
                new EntityTable<>(RequestCloudData.class).insert(requestCloudData);

                localValid = 1;
                DebugLogger.debug("gsdk_request_cloud", "insert luffy-db success");
            } else {
                localValid = 0;
                DebugLogger.debug("gsdk_request_cloud", "requestCloudData is null");
            }

            // The flag is set whether or not a record was found, so later startups go straight to
            // startLoadInfo.
            cacheService.putBoolean("gsdk_cache_repo", "gsdk_request_cloud_migrate_success", true);

            // after migrate time and success flag
            DebugLogger.debug("gsdk_request_cloud", "start request loadCloudInfo");

            // monitor for requestCloudData table migration
            MigrateDataAppLog.appLogTableMigrateEnd(
                    0,
                    localValid,
                    System.currentTimeMillis() - beginTimestamp,
                    endDbQuery - beginDbQuery,
                    System.currentTimeMillis() - beginInsert,
                    "request_cloud",
                    "gsdk_request_cloud_migration_time",
                    "");
            // Durations go to the end event as differences of the timestamps above. For example, a
            // 30 ms query and a 5 ms insert give about 30 and 5, plus a total of at least 35. The
            // stored migration time is then reset to 0.
            ModuleManager.INSTANCE.getService(ICacheService.class).putLong("gsdk_cache_repo", "gsdk_request_cloud_migration_time", 0L);
        } else {
            // Reached when another task finished migration first. The end event reports 1 for
            // local validity and zero for every duration.
            DebugLogger.debug("gsdk_request_cloud", "has migrate successed");

            // monitor for requestCloudData table migration
            MigrateDataAppLog.appLogTableMigrateEnd(0, 1, 0, 0, 0, "request_cloud", "gsdk_request_cloud_migration_time", "");
        }

        // Both branches end by loading cloud info, so a migration request always leads to one load
        // attempt.
        startLoadInfo();

        DebugLogger.debug("gsdk_request_cloud", "end synchronized");
    }

    /**
     * Prints the full stack trace into a string for the migration crash report. If that fails, it
     * returns just the exception message instead.
     */
    private String getStackTraceText(Exception e) {
        String errMsg = "";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            StringBuffer buffer = sw.getBuffer();
            errMsg = buffer.toString();
        } catch (Exception e2) {
            LoginLogger.e("cloud_manager", e2);
            errMsg = e.getMessage();
        }
        return errMsg;
    }
}
