/*
 * Sends cookie status events through the main internal service's sendLog, for both querying and
 * modifying the status. The "all" and "success" reports send an empty JSON object. The "fail"
 * reports also carry error_code and error_msg. Unlike the age-gate reporter, sending is not
 * wrapped in a catch, so a missing service surfaces to the caller as a NullPointerException from
 * requireNonNull.
 */
package gsdk.impl.compliance.cookie;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieEventLogger {

  /**
   * These event names and keys are public and not final, so reassigning one changes what every
   * later report sends.
   */
  public static String modifyStatusAllEvent = "cookie_modify_status_all";
  public static String modifyStatusFailEvent = "cookie_modify_status_fail";
  public static String modifyStatusSuccessEvent = "cookie_modify_status_success";
  public static String queryStatusAllEvent = "cookie_query_status_all";
  public static String queryStatusFailEvent = "cookie_query_status_fail";
  public static String queryStatusSuccessEvent = "cookie_query_status_success";
  public static String errorCodeKey = "error_code";
  public static String errorMsgKey = "error_msg";

  public static void reportModifyStatusAll() {
    JSONObject params = new JSONObject();
    Objects.requireNonNull(ModuleManager.INSTANCE.getService(IMainInternalService.class))
        .sendLog(modifyStatusAllEvent, params);
  }

  public static void reportModifyStatusSuccess() {
    JSONObject params = new JSONObject();
    Objects.requireNonNull(ModuleManager.INSTANCE.getService(IMainInternalService.class))
        .sendLog(modifyStatusSuccessEvent, params);
  }

  public static void reportQueryStatusAll() {
    JSONObject params = new JSONObject();
    Objects.requireNonNull(ModuleManager.INSTANCE.getService(IMainInternalService.class))
        .sendLog(queryStatusAllEvent, params);
  }

  public static void reportQueryStatusSuccess() {
    JSONObject params = new JSONObject();
    Objects.requireNonNull(ModuleManager.INSTANCE.getService(IMainInternalService.class))
        .sendLog(queryStatusSuccessEvent, params);
  }

  /**
   * A JSONException while filling params is ignored, and whatever was already added is still sent.
   */
  public static void reportModifyStatusFail(int errorCode, String errorMsg) {
    JSONObject params = new JSONObject();
    try {
      params.put(errorCodeKey, errorCode);
      params.put(errorMsgKey, errorMsg);
    } catch (JSONException ignored) {
    }
    // requireNonNull throws here when IMainInternalService is not registered, so the caller must
    // expect that failure.
    Objects.requireNonNull(ModuleManager.INSTANCE.getService(IMainInternalService.class))
        .sendLog(modifyStatusFailEvent, params);
  }

  /**
   * Same handling as reportModifyStatusFail, sent under the query failure event.
   */
  public static void reportQueryStatusFail(int errorCode, String errorMsg) {
    JSONObject params = new JSONObject();
    try {
      params.put(errorCodeKey, errorCode);
      params.put(errorMsgKey, errorMsg);
    } catch (JSONException ignored) {
    }
    Objects.requireNonNull(ModuleManager.INSTANCE.getService(IMainInternalService.class))
        .sendLog(queryStatusFailEvent, params);
  }
}
