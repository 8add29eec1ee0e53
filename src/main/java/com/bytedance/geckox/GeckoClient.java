package com.bytedance.geckox;

import com.bytedance.geckox.interceptors.CheckUpdateInterceptor;
import com.bytedance.geckox.interceptors.FileTypeBranchInterceptor;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps resource packages up to date: each check asks the server for newer versions of the
 * channels and downloads, checks and installs them under the config's root directory, where
 * VersionedResLoader reads them.
 */
public class GeckoClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final GeckoConfig mConfig;

    private GeckoClient(GeckoConfig config) {
        mConfig = config;
    }

    public static GeckoClient create(GeckoConfig config) {
        GeckoClientManager manager = GeckoClientManager.inst();
        manager.init(config.getContext(), config.getCommon(), true, null, config.getNetWork(), config.getHost());
        for (String accessKey : config.getAllLocalAccessKeys()) {
            manager.addV4AccessKey4Dir(config.getResRootDir().getAbsolutePath(), accessKey);
        }
        return new GeckoClient(config);
    }

    /**
     * Checks and updates the channels of each access key, one after another on a worker thread;
     * the listener hears each result and then onUpdateFinish.
     */
    public void checkUpdateMulti(final Map<String, List<CheckRequestBodyModel.TargetChannel>> channels, final GeckoUpdateListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> pipelineData = new HashMap<>();
                pipelineData.put(Constants.PipelineBundleKey.REQ_TYPE, Constants.CheckUpdateRequestType.V4_REQUEST);
                pipelineData.put(Constants.PipelineBundleKey.API_VERSION, Constants.ApiVersion.V4);
                List<Interceptor<?, ?>> steps = Arrays.<Interceptor<?, ?>>asList(
                        new CheckUpdateInterceptor(mConfig.getResRootDir(), listener),
                        new FileTypeBranchInterceptor(mConfig.getResRootDir(), mConfig.getNetWork()));
                try {
                    new Chain<>(steps, pipelineData).start(channels);
                } catch (Throwable ignored) {
                    // the listener has heard of the failure
                } finally {
                    listener.onUpdateFinish();
                }
            }
        });
    }
}
