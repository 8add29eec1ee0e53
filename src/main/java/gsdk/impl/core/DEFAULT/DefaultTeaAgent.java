/*
 * Adapts ITeaAgent to the static AppLog, TeaAgent and NetUtil helpers, mostly passing arguments
 * and results straight through. getPangoLinkChannel returns an empty string and
 * fetchAppLogOpenUdid returns a fixed literal, so neither reads from the applog library.
 */
package gsdk.impl.core.DEFAULT;

import android.content.Context;

import com.bytedance.ttgame.core.applog.ITeaAgent;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;

import java.util.Map;

import org.json.JSONObject;

public class DefaultTeaAgent implements ITeaAgent {

  @Override
  public String addCommonParams(String s, boolean b) {
    return AppLog.addCommonParams(s, b);
  }

  @Override
  public String getInstallId() {
    return TeaAgent.getInstallId();
  }

  @Override
  public void getSSIDs(Map<String, String> map) {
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
  public void onNetConfigUpdate(JSONObject jsonObject, boolean b) {
    AppLog.onNetConfigUpdate(jsonObject, b);
  }

  @Override
  public void putCommonParams(Map<String, String> map, boolean b) {
    NetUtil.putCommonParams(map, b);
  }

  @Override
  public void tryWaitDeviceInit() {
    TeaAgent.tryWaitDeviceInit();
  }

  @Override
  public String getPangoLinkChannel(Context context) {
    return "";
  }

  /**
   * Always returns the constant "openudid" rather than an id read at runtime.
   */
  @Override
  public String fetchAppLogOpenUdid() {
    return "openudid";
  }
}
