package com.bytedance.ttgame.core.applog;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the SDK needs from the analytics agent: device ids and the common request parameters.
 */
public interface ITeaAgent {

    String addCommonParams(String url, boolean isApi);

    String getInstallId();

    String getPangoLinkChannel(Context context);

    void getSSIDs(Map<String, String> map);

    String getServerDeviceId();

    String getUserId();

    void onNetConfigUpdate(JSONObject config, boolean fromRemote);

    void putCommonParams(Map<String, String> params, boolean isApi);

    void tryWaitDeviceInit();

    String fetchAppLogOpenUdid();
}
