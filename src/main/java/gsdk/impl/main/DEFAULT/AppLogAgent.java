/*
 * Implements the ITeaAgent interface by forwarding each call to the static AppLog, TeaAgent,
 * NetUtil or ChannelReader helpers, and keeps no state of its own. Only fetchAppLogOpenUdid
 * answers locally, without calling any helper.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;

import com.bytedance.ttgame.core.applog.ITeaAgent;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;

import java.util.Map;

import org.json.JSONObject;

public class AppLogAgent implements ITeaAgent {
    @Override
    public String addCommonParams(String str, boolean z) {
        return AppLog.addCommonParams(str, z);
    }

    @Override
    public String getInstallId() {
        return TeaAgent.getInstallId();
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        // The channel is read through the given context by ChannelReader; this class does not
        // cache it.
        return com.bytedance.reader_apk.ChannelReader.getChannel(context);
    }

    @Override
    public void getSSIDs(Map<String, String> map) {
        // Fills the caller's map in place and returns nothing, so the caller must pass a mutable
        // map.
        TeaAgent.getSSIDs(map);
    }

    @Override
    public String getServerDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public void onNetConfigUpdate(JSONObject jSONObject, boolean z) {
        AppLog.onNetConfigUpdate(jSONObject, z);
    }

    @Override
    public void putCommonParams(Map<String, String> map, boolean z) {
        // Writes the common parameters into the caller's map rather than returning a new one.
        NetUtil.putCommonParams(map, z);
    }

    @Override
    public void tryWaitDeviceInit() {
        TeaAgent.tryWaitDeviceInit();
    }

    @Override
    public String fetchAppLogOpenUdid() {
        // Returns the same fixed string on every call and never queries AppLog.
        return "openudid";
    }
}
