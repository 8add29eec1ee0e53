package com.bytedance.geckox.interceptors;

import com.bytedance.geckox.GeckoClientManager;
import com.bytedance.geckox.OptionCheckUpdateParams;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.utils.ResUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * First step of an update: asks the server which of the wanted channels have newer versions than
 * the device, then runs the rest of the pipeline for each package in turn. The answer is
 * {"status":0,"data":{"packages":{accessKey:[package...]}}}.
 */
public class CheckUpdateInterceptor extends Interceptor<Map<String, List<CheckRequestBodyModel.TargetChannel>>, UpdatePackage> {
    public static final String CHECK_PATH = "/gecko/update/check";
    private static final Gson GSON = new Gson();

    private final File mRootDir;
    private final GeckoUpdateListener mListener;

    public CheckUpdateInterceptor(File rootDir, GeckoUpdateListener listener) {
        mRootDir = rootDir;
        mListener = listener;
    }

    @Override
    protected Object intercept(Chain<UpdatePackage> chain, Map<String, List<CheckRequestBodyModel.TargetChannel>> channels) throws Throwable {
        GeckoClientManager manager = GeckoClientManager.inst();
        Map<String, List<UpdatePackage>> packages;
        try {
            packages = check(manager, channels);
        } catch (Throwable e) {
            mListener.onCheckServerVersionFail(e);
            throw e;
        }
        mListener.onCheckServerVersionSuccess(packages);
        for (List<UpdatePackage> list : packages.values()) {
            for (UpdatePackage updatePackage : list) {
                try {
                    chain.proceed(updatePackage);
                    mListener.onUpdateSuccess(updatePackage.getChannel(), updatePackage.getVersion());
                } catch (Throwable e) {
                    mListener.onUpdateFailed(updatePackage.getChannel(), e);
                }
            }
        }
        return packages;
    }

    private Map<String, List<UpdatePackage>> check(GeckoClientManager manager, Map<String, List<CheckRequestBodyModel.TargetChannel>> channels) throws Exception {
        CheckRequestBodyModel body = new CheckRequestBodyModel();
        body.common = manager.getCommon();
        body.deployments = new HashMap<>();
        Map<String, OptionCheckUpdateParams.CustomValue> custom = manager.getCustomValueParams().get(mRootDir.getAbsolutePath());
        for (Map.Entry<String, List<CheckRequestBodyModel.TargetChannel>> entry : channels.entrySet()) {
            CheckRequestBodyModel.Deployment deployment = new CheckRequestBodyModel.Deployment();
            deployment.targetChannels = entry.getValue();
            deployment.localVersions = new HashMap<>();
            deployment.custom = custom;
            for (CheckRequestBodyModel.TargetChannel channel : entry.getValue()) {
                long version = ResUtils.activeVersion(ResUtils.channelDir(mRootDir, entry.getKey(), channel.channelName));
                if (version >= 0) {
                    deployment.localVersions.put(channel.channelName, version);
                }
            }
            body.deployments.put(entry.getKey(), deployment);
        }
        INetWork.Response response = manager.getNetwork().doPost(manager.getHost() + CHECK_PATH, GSON.toJson(body));
        if (response.code != 200) {
            throw new IOException("check update http " + response.code);
        }
        JSONObject json = new JSONObject(response.body);
        if (json.optInt("status", -1) != 0) {
            throw new IOException("check update status " + json.optInt("status", -1));
        }
        JSONObject data = json.optJSONObject("data");
        JSONObject byAccessKey = data == null ? null : data.optJSONObject("packages");
        Map<String, List<UpdatePackage>> result = new LinkedHashMap<>();
        if (byAccessKey == null) {
            return result;
        }
        for (Iterator<String> keys = byAccessKey.keys(); keys.hasNext(); ) {
            String accessKey = keys.next();
            JSONArray array = byAccessKey.optJSONArray(accessKey);
            List<UpdatePackage> list = GSON.fromJson(array == null ? "[]" : array.toString(), new TypeToken<List<UpdatePackage>>() {
            }.getType());
            List<UpdatePackage> newer = new ArrayList<>();
            for (UpdatePackage updatePackage : list) {
                updatePackage.setAccessKey(accessKey);
                if (updatePackage.getVersion() > ResUtils.activeVersion(ResUtils.channelDir(mRootDir, updatePackage))) {
                    newer.add(updatePackage);
                }
            }
            result.put(accessKey, newer);
        }
        return result;
    }
}
