/*
 * Builds analytics events for the age-gate flow and sends each one through the main internal
 * service's sendLog. Every method creates a new JSONObject and writes its boolean flags as the
 * strings "1" or "0". It reads login_id from the SDK config service at send time, and some methods
 * also write a debug line before sending the event under a fixed name. Any exception, from JSON
 * building, a missing service or the send itself, is caught and logged under logTag, so callers
 * never see a failure. Nothing else is shared between calls.
 */
package gsdk.impl.compliance.agegate;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONObject;

public class AgeGateReporter {
    /**
     * Tag used for every debug line and every caught exception in this class.
     */
    private static String logTag = "AppLogTransfer";

    /**
     * The payload gets status and ui_flag as "1" or "0", and window_type only when ui_flag is
     * true; otherwise window_type is the placeholder "be_null". Example: (true, false, "dialog")
     * sends status "1", ui_flag "0", window_type "be_null", while the debug line still prints
     * "dialog".
     */
    public static void reportAgeGateIsPassed(boolean status, boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("status", status ? "1" : "0");
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            // If getService returns null, the resulting NullPointerException is caught below and
            // no event is sent.
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateIsPassed->  status: " + status + " ui_flag: " + ui_flag + " window_type: " + window_type);
            // Sending comes last, so a failure in any earlier step skips the event entirely.
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_is_passed", data);
        } catch (Exception e) {
            // Only the exception is recorded here; the message is empty and the event is lost.
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * Payload and window_type rule are the same as reportAgeGateIsPassed; only the event name
     * differs.
     */
    public static void reportAgeGateIsInCd(boolean status, boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("status", status ? "1" : "0");
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateIsInCD->  status: " + status + " ui_flag: " + ui_flag + " window_type: " + window_type);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_is_in_cd", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * Same payload and window_type rule as the two methods above, sent as "age_gate_is_required".
     */
    public static void reportAgeGateIsRequired(boolean status, boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("status", status ? "1" : "0");
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateIsRequired->  status: " + status + " ui_flag: " + ui_flag + " window_type: " + window_type);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_is_required", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * There is no status field here, only ui_flag, window_type (with "be_null" when ui_flag is
     * false) and login_id. The debug label does not match the event name.
     */
    public static void reportAgeGateNotRequiredQuit(boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateNotSatisfyDialogQuit->  ui_flag: " + ui_flag + " window_type: " + window_type);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_not_required_quit", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * Same three-field payload as reportAgeGateNotRequiredQuit, sent when the info popup is shown.
     */
    public static void reportAgeGateEnterInfoPopShow(boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateEnterInfoPopShow->  ui_flag: " + ui_flag + " window_type: " + window_type);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_enter_info_popup_show", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * Same three-field payload, sent as the confirm event for the info popup.
     */
    public static void reportAgeGateEnterInfoConfirm(boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateEnterInfoConfirm->  ui_flag: " + ui_flag + " window_type: " + window_type);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_enter_info_confirm", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * Same three-field payload, sent as "age_gate_not_required_show"; the debug label uses a
     * different wording.
     */
    public static void reportAgeGateNotRequiredShow(boolean ui_flag, String window_type) {
        try {
            JSONObject data = new JSONObject();
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("window_type", ui_flag ? window_type : "be_null");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            AgeGateLogger.logDebug(logTag, "sendAgeGateShowNotSatisfyDialog->  ui_flag: " + ui_flag + " window_type: " + window_type);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_not_required_show", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * 代表进入年龄门
     *
     * @param ui_flag 是否ui模式
     */
    public static void reportAgeGateJudgeAll(boolean ui_flag) {
        // The judge events carry no window_type and write no debug line, so only failures reach
        // the log.
        try {
            JSONObject data = new JSONObject();
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_judge_age_gate_all", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * 代表通过年龄门
     */
    public static void reportAgeGateJudgeSuccess(boolean ui_flag) {
        try {
            JSONObject data = new JSONObject();
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_judge_age_gate_success", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }

    /**
     * 代表未通过年龄门
     */
    public static void reportAgeGateJudgeFail(int error_code, String error_msg, boolean ui_flag) {
        try {
            JSONObject data = new JSONObject();
            // error_code is stored as a JSON number, unlike the string flags. Because org.json's
            // put with a null value removes the mapping, a null error_msg leaves that key out.
            data.put("error_code", error_code);
            data.put("error_msg", error_msg);
            data.put("ui_flag", ui_flag ? "1" : "0");
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("age_gate_judge_age_gate_fail", data);
        } catch (Exception e) {
            AgeGateLogger.logFormatted(logTag, "", e);
        }
    }
}
