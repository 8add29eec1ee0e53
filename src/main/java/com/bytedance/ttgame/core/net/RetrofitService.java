/*
 * Holds the account host URLs and the passport host choice, and builds a new TTRetrofit on
 * request. initHost stores the SdkConfig and, on non-CN flavors, may switch both account URLs to a
 * privatization host. mergeAccountHost can then copy the gsdk URL into the bsdk one. The create
 * methods read these fields at call time, so retrofits made before those calls keep the default
 * URLs. Each public method is bracketed by moduleApiMonitor enter and exit calls that name the
 * interface, class, method, parameter types and return type.
 */
package com.bytedance.ttgame.core.net;

import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants;

import gsdk.impl.core.DEFAULT.ParamStore;

/**
 * Creates retrofit instances and resolves the account hosts.
 */
public class RetrofitService implements IRetrofitService {

    /**
     * Each method reports enter and then exit to this monitor; an exception thrown in between
     * skips the exit.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    private String accountBsdkUrl = RocketConstants.BSDK_SERVER_URL;
    private String accountGsdkUrl = RocketConstants.GSDK_SERVER_URL;
    /**
     * Defaults to true, yet accountBsdkUrl keeps its own default until mergeAccountHost(true)
     * runs, so the two URLs can differ while this flag says merged.
     */
    private boolean accountMergeHost = true;
    private SdkConfig sdkConfig;

    private boolean useAccountPrivatizationHost = false;

    public RetrofitService() {
    }

    @Override
    public IRetrofit createAccountBsdkRetrofit() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "createAccountBsdkRetrofit", new String[]{}, "com.bytedance.ttgame.main.internal.net.IRetrofit");
        // A new instance per call, built from the URL field as it is at that moment.
        TTRetrofit retrofit = new TTRetrofit(accountBsdkUrl);

        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "createAccountBsdkRetrofit", new String[]{}, "com.bytedance.ttgame.main.internal.net.IRetrofit");
        return retrofit;
    }

    @Override
    public IRetrofit createAccountGsdkRetrofit() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "createAccountGsdkRetrofit", new String[]{}, "com.bytedance.ttgame.main.internal.net.IRetrofit");
        TTRetrofit retrofit = new TTRetrofit(accountGsdkUrl);
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "createAccountGsdkRetrofit", new String[]{}, "com.bytedance.ttgame.main.internal.net.IRetrofit");
        return retrofit;
    }

    @Override
    public IRetrofit createNewRetrofit(String url) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "createNewRetrofit", new String[]{"java.lang.String"}, "com.bytedance.ttgame.main.internal.net.IRetrofit");
        TTRetrofit retrofit = new TTRetrofit(url);
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "createNewRetrofit", new String[]{"java.lang.String"}, "com.bytedance.ttgame.main.internal.net.IRetrofit");
        return retrofit;
    }

    @Override
    public String getAccountGsdkUrl() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "getAccountGsdkUrl", new String[]{}, "java.lang.String");
        String ret = accountGsdkUrl;
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "getAccountGsdkUrl", new String[]{}, "java.lang.String");
        return ret;
    }

    @Override
    public String getHostToPassport() {
        // Picks a ParamStore key from flavor, serverRegion and the merge flag. CN gives
        // passport_host_merge when merged, else passport_host. I18n region 20 gives
        // passport_host_merge_va or passport_host_va. Otherwise only i18n region 10 with merging
        // on keeps passport_host_merge; for example, i18n region 30 gives passport_host. Non-CN
        // flavors read sdkConfig, so initHost must run first.
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "getHostToPassport", new String[]{}, "java.lang.String");
        String paramStr = "passport_host_merge";
        if (FlavorUtilKt.isCnFlavor()) {
            if (!accountMergeHost) {
                paramStr = "passport_host";
            }
        } else if (FlavorUtilKt.isI18nFlavor() && sdkConfig.serverRegion == 20) {
            paramStr = accountMergeHost ? "passport_host_merge_va" : "passport_host_va";
        } else if (!FlavorUtilKt.isI18nFlavor() || sdkConfig.serverRegion != 10 || !accountMergeHost) {
            // outside CN, only region 10 keeps the merged host
            paramStr = "passport_host";
        }
        String host = ParamStore.getParam(paramStr);
        Log.d("passport_host",host);
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "getHostToPassport", new String[]{}, "java.lang.String");
        return host;
    }

    @Override
    public void initHost(SdkConfig sdkConfig) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "initHost", new String[]{"com.bytedance.ttgame.core.SdkConfig"}, "void");
        this.sdkConfig = sdkConfig;

        // CN flavors only store the config, and their account URLs stay at the RocketConstants
        // defaults.
        if (FlavorUtilKt.isCnFlavor()) {
        } else {
            useAccountPrivatizationHost = sdkConfig.account_use_privatization_host;

            // Privatization needs the config flag, region 10 and no BOE. Both URLs then get the
            // same host, the sandbox one when mIsSandBox is set. Any other case clears the flag
            // and leaves the URLs as they are.
            if (useAccountPrivatizationHost && sdkConfig.serverRegion == 10 && !sdkConfig.mIsBoe) {
                accountBsdkUrl = sdkConfig.mIsSandBox ? ParamStore.getParam("account_privatization_sandbox") : ParamStore.getParam("account_privatization");
                accountGsdkUrl = sdkConfig.mIsSandBox ? ParamStore.getParam("account_privatization_sandbox") : ParamStore.getParam("account_privatization");
            } else {
                useAccountPrivatizationHost = false;
            }
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "initHost", new String[]{"com.bytedance.ttgame.core.SdkConfig"}, "void");
    }

    @Override
    public void mergeAccountHost(boolean accountMergeHost) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "mergeAccountHost", new String[]{"boolean"}, "void");
        // Passing false only records the flag; a bsdk URL copied by an earlier true call is not
        // restored.
        this.accountMergeHost = accountMergeHost;
        if (accountMergeHost) {
            // Copies the gsdk URL as it is now; if initHost later switches to privatization, it
            // sets both URLs again.
            accountBsdkUrl = accountGsdkUrl;
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "mergeAccountHost", new String[]{"boolean"}, "void");
    }

    @Override
    public boolean needMergeAccountHost() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "needMergeAccountHost", new String[]{}, "boolean");
        boolean ret = accountMergeHost;
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "needMergeAccountHost", new String[]{}, "boolean");
        return ret;
    }

    @Override
    public boolean useAccountPrivatizationHost() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "useAccountPrivatizationHost", new String[]{}, "boolean");
        // The flag can only become true on non-CN flavors, and the i18n check narrows it further.
        boolean ret = useAccountPrivatizationHost && FlavorUtilKt.isI18nFlavor();
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.core.net.RetrofitService", "useAccountPrivatizationHost", new String[]{}, "boolean");
        return ret;
    }
}
