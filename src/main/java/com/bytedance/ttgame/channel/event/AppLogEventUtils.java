/*
 * Builds flat JSON event payloads for login, account-init, cloud-info, QR-code, anti-addiction,
 * account deletion, logout, migration and account-link flows, and hands each to
 * IMainInternalService.sendLog under a fixed or caller-given event name. Most login-stage methods
 * read shared state from IGameSdkConfigService (login id, way, type, ui flag, event sequence) at
 * call time, so what an event carries depends on what earlier calls stored there. sendLoginCall,
 * sendLogin and sendChannelLoginCall also write that state before reading it. Several methods
 * refresh app-log custom headers first, and some write a GLog trace after sending. loginFail adds
 * GSDKError fields and network diagnostics classified by appendNetworkInfo, then reports to
 * GPMLoginSceneReportManager, which loginSuccess and sendLogin also call for login timing.
 */
package com.bytedance.ttgame.channel.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.b;
import com.bytedance.frameworks.baselib.network.http.exception.c;
import com.bytedance.frameworks.baselib.network.http.exception.d_2;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.INetService;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.cloud.MigrateDataAppLog;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the only mutable fields are the three
 * non-final user-deletion event names.
 */
public class AppLogEventUtils {

    /**
     * Tag passed to LoginLogger.w when one of the later event methods catches an exception while
     * building or sending its payload.
     */
    private static final String TAG = "gsdk_account_app_log_event_utils";

    /**
     * Non-final, so userDelCancel sends whatever string this field holds at the moment of the call
     * rather than a value fixed at compile time.
     */
    public static String USER_DEL_CANCEL = "user_del_cancel";

    /**
     * Read by userDelSuccess as its event name; like its two siblings it can be reassigned at run
     * time.
     */
    public static String USER_DEL_CANCEL_SUCCESS = "user_del_cancel_success";

    /**
     * Read by userDelFail as its event name, with the caller's error code and message as the only
     * payload fields.
     */
    public static String USER_DEL_CANCEL_FAIL = "user_del_cancel_fail";

    public static final String FUSION_USER_TABLE_CRASH_DURING_DATA_MIGRATE = "fusion_user_table_crash_during_data_migrate";

    public static final String USER_INFO_TABLE_CRASH_DURING_DATA_MIGRATE = "user_info_table_crash_during_data_migrate";

    /**
     * Same text as the literal that catchSQLiteException sends; that method does not read this
     * constant, so changing one leaves the other as it was.
     */
    public static final String GODZILLA_CATCH_SQLITE_EXCEPTION = "godzilla_catch_sqlite_exception";

    public static final String USERCENTER_ACCADM_LINK_QUERY_START = "usercenter_accadm_link_query_start";

    public static final String USERCENTER_ACCADM_LINK_QUERY_SUCCESS = "usercenter_accadm_link_query_success";

    public static final String USERCENTER_ACCADM_LINK_QUERY_FAIL = "usercenter_accadm_link_query_fail";

    /**
     * Only the bind start sender reads its constant; the success and fail senders below pass
     * string literals with the same text.
     */
    public static final String USERCENTER_ACCADM_BIND_START = "usercenter_accadm_bind_start";
    public static final String USERCENTER_ACCADM_BIND_FUNCTION_SUCCESS = "usercenter_accadm_bind_function_success";
    public static final String USERCENTER_ACCADM_BIND_FUNCTION_FAIL = "usercenter_accadm_bind_function_fail";

    /**
     * Values for the bindAction argument of the three sendUserCenterACCADMBind methods, which
     * write the int into bind_action unchanged and do not check it against this set.
     */
    public static final int BIND_ACTION_BIND_RELEASE = 1;
    public static final int BIND_ACTION_LINK_AUTH = 2;
    public static final int BIND_ACTION_LINK_RELEASE = 3;


    /**
     * The int mode is sent as a string, e.g. mode 2 becomes "type":"2"; a JSONException from put
     * is swallowed without a trace and the log is still sent.
     */
    public static void sendAntiAddictionCheckDetailClick(int antiLakeMode) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", String.valueOf(antiLakeMode));
        } catch (JSONException e) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("anti_addiction_checkdetails_click", params);
    }

    /**
     * Same payload shape as sendAntiAddictionCheckDetailClick, differing only in the event name.
     */
    public static void sendAntiAddictionKnownClick(int antiLakeMode) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", String.valueOf(antiLakeMode));
        } catch (JSONException e) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("anti_addiction_known_click", params);
    }

    /**
     * isRealCheck is flattened to ui_flag 1 or 0; a null content leaves the content key out, since
     * org.json removes a key whose value is put as null.
     */
    public static void sendAntiAddictionAlert(int antiLakeMode, boolean isRealCheck, String content) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", String.valueOf(antiLakeMode));
            params.put("ui_flag", isRealCheck? 1 : 0);
            params.put("content", content);
        } catch (JSONException e) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("anti_addiction_alert", params);
    }

    /**
     * Refreshes custom headers before building, then gates the login detail fields on the ui flag:
     * with flag 0 the payload has login_id, ui_flag, login_way, login_type and event_seq, with any
     * other flag only login_id and ui_flag.
     */
    public static void sendBsdkLoginCall() {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            // The flag is read once and reused, so the value written and the value tested come
            // from the same read within this call.
            int uiFlag = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag();

            params.put("ui_flag", uiFlag);
            if (uiFlag == 0) {
                params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
                params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent after the try, so a JSONException from a put still lets the event go out with the
        // fields put before it.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_login_call", params);
    
        // The GLog service may be absent; the trace is written only when it resolves, and it is
        // looked up a second time for the call itself.
        if(ModuleManager.INSTANCE.getService(IGLogService.class) != null){
            ModuleManager.INSTANCE.getService(IGLogService.class).d("gsdk_account", new GLogPathData.Builder("login")
                    .setCurrentClass("AppLogEventUtils")
                    .setCurrentMethod("sendBsdkLoginCall")
                    .build());
             }
    }

    /**
     * Stores the channel login way and type ("external_channel") and a ui flag of 1 before the
     * header refresh and the reads below; moving these setters later would let this event read
     * whatever the config held beforehand.
     */
    public static void sendChannelLoginCall() {
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay("external_channel");
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("external_channel");
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUiFlag(1);

        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            params.put("login_type",ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("channel_login_call", params);
    
        if(ModuleManager.INSTANCE.getService(IGLogService.class) != null){
            ModuleManager.INSTANCE.getService(IGLogService.class).d("gsdk_account", new GLogPathData.Builder("login")
                    .setCurrentClass("AppLogEventUtils")
                    .setCurrentMethod("sendChannelLoginCall")
                    .build());
        }
    }

    /**
     * Unlike sendLoginCall, it neither advances the event sequence nor gates fields on the ui
     * flag: all five login fields are sent for every flag value, and no GLog trace is written.
     */
    public static void sendAggLoginCall(){
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            // event_seq is read without being advanced here, so it carries whatever an earlier
            // setLoginEventSeq call left in the config.
            params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("agg_login_call", params);
    
    }

    /**
     * Advances the login event sequence only when the ui flag is 0, and before the payload is
     * built, so event_seq is read after the advance; sendLogin advances it only when the flag is
     * 1.
     */
    public static void sendLoginCall() {
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag() == 0) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginEventSeq();
        }

        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            // Read again after the advance above, so the gating below uses the flag the config
            // holds now.
            int uiFlag = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag();
            params.put("ui_flag", uiFlag);
            if (uiFlag == 0) {
                params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
                params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_call", params);
        
        if(ModuleManager.INSTANCE.getService(IGLogService.class) != null){
            ModuleManager.INSTANCE.getService(IGLogService.class).d("gsdk_account", new GLogPathData.Builder("login")
                .setCurrentClass("AppLogEventUtils")
                .setCurrentMethod("sendLoginCall")
                .build());
        }
    }

    /**
     * Same gating as sendBsdkLoginCall: with ui flag 0 it adds way, type and event_seq, otherwise
     * only login_id and ui_flag are sent.
     */
    public static void sendLoginAccountInitStart() {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            int uiFlag = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag();
            params.put("ui_flag", uiFlag);
            if (uiFlag == 0) {
                params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
                params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_account_init_start", params);
    }

    /**
     * Adds the caller's source and duration ahead of the ui-flag gated fields; duration is written
     * as given, with no unit conversion.
     */
    public static void sendLoginAccountInitSuccess(String loginAccountInitSource, long duration) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("source", loginAccountInitSource);
            params.put("duration", duration);

            int uiFlag = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag();
            params.put("ui_flag", uiFlag);
            if (uiFlag == 0) {
                params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
                params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_account_init_success", params);
    }

    /**
     * GSDKError fields are added only for a non-null error; numeric codes become strings (code 12
     * becomes "12"), and null messages or additional info become "", so every error key is present
     * whenever an error is given.
     */
    public static void sendLoginAccountInitFail(GSDKError error, long stayDuration) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            if (error != null) {
                params.put("error_g_code", String.valueOf(error.getCode()));
                params.put("error_g_msg", error.getMessage() == null ? "" : error.getMessage());
                params.put("error_code", String.valueOf(error.getExtraErrorCode()));
                params.put("error_msg", error.getExtraErrorMessage() == null ? "" : error.getExtraErrorMessage());
                params.put("error_extra", error.getAdditionalInfo() == null ? "" : error.getAdditionalInfo());
            }
            // duration is added whether or not an error was given.
            params.put("duration", stayDuration);
            int uiFlag = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag();
            params.put("ui_flag", uiFlag);
            if (uiFlag == 0) {
                params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
                params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_account_init_fail", params);
    }

    /**
     * Sends only login_type "cloud"; it does not refresh headers or read the config service.
     */
    public static void sendLoginCloudInfoRequestCall(){
        JSONObject params = new JSONObject();
        try {
            params.put("login_type", "cloud");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_could_info_request_call", params);
    }

    /**
     * needPassport is flattened to is_need_passport 1 or 0, and mPlatform is sent under user_type.
     */
    public static void sendLoginCloudInfoRequestSuccess(String loginWay, String mPlatform, boolean needPassport) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_way", loginWay);
            params.put("login_type", "cloud");
            params.put("user_type", mPlatform);
            params.put("is_need_passport", needPassport? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_could_info_request_success", params);
    }

    /**
     * Same error-field mapping as sendLoginAccountInitFail, with login_type fixed to "cloud" and
     * no duration or config fields.
     */
    public static void sendLoginCloudInfoRequestFail(GSDKError error) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_type", "cloud");
            if (error != null) {
                params.put("error_g_code", String.valueOf(error.getCode()));
                params.put("error_g_msg", error.getMessage() == null ? "" : error.getMessage());
                params.put("error_code", String.valueOf(error.getExtraErrorCode()));
                params.put("error_msg", error.getExtraErrorMessage() == null ? "" : error.getExtraErrorMessage());
                params.put("error_extra", error.getAdditionalInfo() == null ? "" : error.getAdditionalInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_could_info_request_fail", params);
    }

    /**
     * The shorter overloads all funnel into the four-argument loginFail, filling the missing log
     * id, exception and url with null.
     */
    public static void loginFail(@Nullable GSDKError error) {
        loginFail(error,null);
    }

    public static void loginFail(@Nullable GSDKError error, @Nullable String logId){
        loginFail(error,logId,null,null);
    }

    /**
     * Used when a network throwable and url are known but no log id; the log id then becomes "" in
     * the payload.
     */
    public static void loginFail(@Nullable GSDKError error, @Nullable Throwable exception, @Nullable String url){
        loginFail(error,null,exception,url);
    }

    /**
     * Reads the login way once before the try, so the same value goes into the payload and into
     * the final GPM failure report even if building the payload fails part way.
     */
    public static void loginFail(@Nullable GSDKError error, @Nullable String logId, @Nullable Throwable exception, @Nullable String url) {
        JSONObject params = new JSONObject();
        String loginWay = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay();
        try {
            // 透传 GSDKError
            if (error != null) {
                params.put("error_g_code", String.valueOf(error.getCode()));
                params.put("error_g_msg", error.getMessage() == null ? "" : error.getMessage());

                params.put("error_code", String.valueOf(error.getExtraErrorCode()));
                params.put("error_msg", error.getExtraErrorMessage() == null ? "" : error.getExtraErrorMessage());

                params.put("error_extra", error.getAdditionalInfo() == null ? "" : error.getAdditionalInfo());
            }
            // Unlike the init and login-call events, the config fields here are sent for every ui
            // flag value, and logid falls back to "" when null.
            params.put("login_way", loginWay);
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
            params.put("logid",logId != null ? logId : "");
            // Fixed at 0 for every failure sent through this method.
            params.put("is_for_bsdkself", 0);

            // Network diagnostics come last; appendNetworkInfo rethrows any throwable unchecked
            // into the catch below, so a failing parse there keeps the fields already put and the
            // event is still sent.
            appendNetworkInfo(params, exception, url);

        } catch (Exception e) {
            // The error trace embeds params as built so far, showing the payload state at the
            // point of failure, together with the caught exception.
            if(ModuleManager.INSTANCE.getService(IGLogService.class) != null){
                ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account", new GLogPathData.Builder("login")
                    .setCurrentClass("AppLogEventUtils")
                    .setCurrentMethod("loginFail")
                    .setCurrentLogic("jsonObject: " + params + ", exception: " + e)
                    .build());
            }
            e.printStackTrace();
        }
        // Sent after the try whether or not it completed, so payload errors caught above do not
        // stop the login_fail event.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_fail", params);
        
        if(ModuleManager.INSTANCE.getService(IGLogService.class) != null){
            ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account", new GLogPathData.Builder("login")
                .setCurrentClass("AppLogEventUtils")
                .setCurrentMethod("loginFail")
                .setCurrentLogic("jsonObject: " + params)
                .build());
        }

        // Runs after both logs, with the login way captured at entry.
        GPMLoginSceneReportManager.reportLoginFail(loginWay);
    }

    /**
     * Puts duration first, then the error fields when error is non-null, then all five config
     * fields without ui-flag gating.
     */
    public static void loginChannelFail(long duration, GSDKError error) {
        JSONObject params = new JSONObject();
        try {
            params.put("duration", duration);
            // 透传 GSDKError
            if (error != null) {
                params.put("error_g_code", String.valueOf(error.getCode()));
                params.put("error_g_msg", error.getMessage() == null ? "" : error.getMessage());

                params.put("error_code", String.valueOf(error.getExtraErrorCode()));
                params.put("error_msg", error.getExtraErrorMessage() == null ? "" : error.getExtraErrorMessage());

                params.put("error_extra", error.getAdditionalInfo() == null ? "" : error.getAdditionalInfo());
            }
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_channel_fail", params);
    }

    /**
     * Success counterpart of loginChannelFail: same duration and config fields, no error fields.
     */
    public static void loginChannelSuccess(long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("duration", duration);
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_channel_success", params);
    }

    /**
     * The local named loginType holds the login way; it feeds login_way and both GPM calls, while
     * login_type is read separately from the config.
     */
    public static void loginSuccess() {
        JSONObject params = new JSONObject();
        String loginType = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay();
        try {
            // growth_deepevent is a fixed 1 on every login_success payload.
            params.put("growth_deepevent", 1);
            params.put("login_way", loginType);
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_success", params);

        //gpm login event report
        GPMLoginSceneReportManager.reportLoginSuccess(loginType);
        // Passes the login way read at this call, the same kind of value sendLogin passes to
        // loginCostStart.
        GPMLoginSceneReportManager.loginCostEnd(loginType);
    }

    /**
     * Sends the event with an empty JSON object and no config fields.
     */
    public static void reportActivationCodeStatus() {
        JSONObject params = new JSONObject();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_restricted", params);
    }

    /**
     * Any exception from put is swallowed, so the event still goes out.
     */
    public static void reportActivationCodeResult(int status) {
        JSONObject params = new JSONObject();
        try {
            params.put("status", status);
        } catch (Exception e) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_convert_result", params);
    }

    /**
     * Advances the event sequence only when the ui flag is 1, the opposite condition to
     * sendLoginCall, and does so before the header refresh and the reads, so event_seq is read
     * after the advance.
     */
    public static void sendLogin() {
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag() == 1) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginEventSeq();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        JSONObject params = new JSONObject();
        // The local loginType receives the login way; it is reused for login_way and for
        // loginCostStart.
        String loginType = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay();
        try {
            params.put("login_way", loginType);
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login", params);
        // Starts GPM login timing after the event is sent; loginSuccess ends it with the login way
        // it reads then, so changing the way between the two calls passes different values to
        // start and end.
        GPMLoginSceneReportManager.loginCostStart(loginType);
        if(ModuleManager.INSTANCE.getService(IGLogService.class) != null){
            ModuleManager.INSTANCE.getService(IGLogService.class).d("gsdk_account", new GLogPathData.Builder("login")
                .setCurrentClass("AppLogEventUtils")
                .setCurrentMethod("sendLogin")
                .build());
        }
    }

    /**
     * Sends an empty payload under the current USER_DEL_CANCEL_SUCCESS value.
     */
    public static void userDelSuccess() {
        JSONObject params = new JSONObject();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(USER_DEL_CANCEL_SUCCESS, params);
    }

    /**
     * Code and message are written as the given strings; a null argument leaves its key out of the
     * payload.
     */
    public static void userDelFail(String errorCode, String errorMessage) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", errorCode);
            params.put("error_msg", errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(USER_DEL_CANCEL_FAIL, params);
    }

    public static void userDelCancel() {
        JSONObject params = new JSONObject();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(USER_DEL_CANCEL, params);
    }

    /**
     * The QR start events carry login_id, login_way and ui_flag for every ui flag value, with no
     * header refresh.
     */
    public static void bsdkScanQRCodeStart() {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_scan_qrcode_start", params);
    }

    /**
     * success becomes result 1 or 0; errorCode is written as an int, unlike the stringified
     * GSDKError codes elsewhere, and a null errorMsg drops error_msg.
     */
    public static void bsdkScanQRCodeResult(boolean success, int errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("result", success ? 1 : 0);
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("error_code", errorCode);
            params.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_scan_qrcode_result", params);
    }


    /**
     * Same fields as bsdkScanQRCodeStart under a different event name.
     */
    public static void bsdkCheckQRCodeStart() {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_check_qrcode_start", params);
    }


    /**
     * Adds qrcode_id to the scan-result fields; a null qrcodeId drops that key.
     */
    public static void bsdkCheckQRCodeResult(boolean success, int errorCode, String errorMsg, String qrcodeId) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("result", success ? 1 : 0);
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("qrcode_id", qrcodeId);
            params.put("error_code", errorCode);
            params.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_check_qrcode_result", params);
    }


    /**
     * Adds qrcode_id to the start fields; bsdkDefineQRCodeResult writes the same key.
     */
    public static void bsdkDefineQRCodeStart(String qrcodeId) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("qrcode_id", qrcodeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_define_qrcode_start", params);
    }


    /**
     * isDefine is flattened to is_define 1 or 0 alongside the result, qrcode_id and error fields.
     */
    public static void bsdkDefineQRCodeResult(boolean success, int errorCode, String errorMsg, String qrcodeId, boolean isDefine) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());

            params.put("result", success ? 1 : 0);
            params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("is_define", isDefine ? 1 : 0);
            params.put("qrcode_id", qrcodeId);
            params.put("error_code", errorCode);
            params.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("bsdk_define_qrcode_result", params);
    }

    /**
     *
     * @param detailErrorCode 子错误码
     * @param detailErrorMsg 子错误错误信息
     */
    public static String combineExtraMsg(@Nullable String detailErrorCode, @NonNull String detailErrorMsg) {
        // Returns a JSON string rather than sending anything: a key is written only when its
        // argument is non-empty, so (null, "timeout") gives {"detailErrorMsg":"timeout"} and ("",
        // "") gives {}.
        JSONObject params = new JSONObject();
        try {
            if(!TextUtils.isEmpty(detailErrorCode)){
                params.put("detailErrorCode", detailErrorCode);
            }

            if(!TextUtils.isEmpty(detailErrorMsg)){
                params.put("detailErrorMsg", detailErrorMsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Int variant: detailErrorCode is written for every value, 0 included, so (0, "") gives
     * {"detailErrorCode":0}; only the message is skipped when empty.
     */
    public static String combineExtraMsg(int detailErrorCode, @NonNull String detailErrorMsg){
        JSONObject params = new JSONObject();
        try {
            params.put("detailErrorCode", detailErrorCode);
            if(!TextUtils.isEmpty(detailErrorMsg)){
                params.put("detailErrorMsg", detailErrorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Pass-through to MigrateDataAppLog with the same arguments in the same order; no config
     * fields are added here.
     */
    public static void appLogTableMigrateEnd(int appLogTableMigrateStatus, int appId, long userIdFirst, long userIdSecond, long userTableDataCount, String userDBPath, String userInfoDBPath, String errorMessage) {
        MigrateDataAppLog.appLogTableMigrateEnd(appLogTableMigrateStatus, appId, userIdFirst, userIdSecond, userTableDataCount, userDBPath, userInfoDBPath, errorMessage);
    }

    /**
     * Pass-through to MigrateDataAppLog with both database paths unchanged.
     */
    public static void appLogTableMigrateStart(String userDBPath, String userInfoDBPath) {
        MigrateDataAppLog.appLogTableMigrateStart(userDBPath, userInfoDBPath);
    }

    /**
     * Pass-through to MigrateDataAppLog with the existence flags, the migrate decision and the
     * last user id unchanged.
     */
    public static void appLogTableMigrateJudge(boolean userTableExist, boolean userInfoTableExist, boolean needMigrate, String lastUserId) {
        MigrateDataAppLog.appLogTableMigrateJudge(userTableExist, userInfoTableExist, needMigrate, lastUserId);
    }

    /**
     * Returns "" for a null throwable; otherwise the throwable's message, which stays null when
     * the throwable has none, because isEmpty guards the length check.
     */
    private static String getErrorMessage(Throwable throwable) {
        String netErrorMessage = "";
        if (throwable != null) {
            netErrorMessage = throwable.getMessage();
            // Keeps characters 0 to 199, so a 350-character message loses its last 150.
            if (!TextUtils.isEmpty(netErrorMessage) && netErrorMessage.length() > 200) {
                netErrorMessage = netErrorMessage.substring(0, 200);
            }
        }
        return netErrorMessage;
    }

    /**
     * Adds device network state and a classification of the throwable to params, then writes
     * net_url last; a null params returns with nothing written.
     */
    private static void appendNetworkInfo(JSONObject params, Throwable e, String url) {
        try {
            if (params == null)
                return;
            // VPN and proxy become 1 or 0 and the effective connection type is added only when the
            // net service resolves; otherwise these keys are absent.
            if (ModuleManager.INSTANCE.getService(INetService.class) != null) {
                // Both checks receive the app context held by ModuleManager.
                params.put("net_vpn_enable", ModuleManager.INSTANCE.getService(INetService.class).isVpnOn(ModuleManager.INSTANCE.getAppContext()) ? 1 : 0);
                params.put("net_proxy_enable", ModuleManager.INSTANCE.getService(INetService.class).isUsingProxy(ModuleManager.INSTANCE.getAppContext()) ? 1 : 0);
                params.put("net_conn_type", ModuleManager.INSTANCE.getService(INetService.class).getNetEffectiveConnectionType());
            }
            // Without a throwable, no message, type or codes are written, only net_url.
            if (e != null) {
                // The classification that follows writes net_exception_type 0 for d_2, 1 for b, 2
                // for c, 3 for other IOException and 4 otherwise, testing in that order, so a
                // throwable matching an earlier type never reaches a later branch.
                params.put("net_error_msg", getErrorMessage(e));
                //网络族异常分类
                if (e instanceof d_2) {
                    // For this type all three codes are fixed at 0.
                    params.put("net_exception_type", 0);
                    params.put("net_error_code", 0);
                    params.put("net_quic_error_code", 0);
                } else if (e instanceof b) {
                    // Both codes start at 0 and stay 0 when the JSON lacks the fields read below,
                    // since optInt yields 0 for a missing key.
                    int netError = 0;
                    int quicError = 0;

                    params.put("net_exception_type", 1);

                    b exception = (b) e;

                    // The value of a() is parsed as JSON; a parse failure throws JSONException,
                    // which the outer catch rethrows after net_error_msg and net_exception_type
                    // are already in params.
                    JSONObject jsonObject = new JSONObject(exception.a());
                    // Without a base object the url argument stays as passed and both codes stay
                    // 0.
                    JSONObject baseObject = jsonObject.optJSONObject("base");
                    if (baseObject != null) {
                        JSONArray redirectInfoJsonArray = baseObject.optJSONArray("redirect_info");
                        // With redirects, the last redirect's url replaces the passed url, e.g.
                        // two redirect entries give the second one's url; otherwise origin_url is
                        // used, and optString yields "" for a missing key, so net_url can end up
                        // empty.
                        if (redirectInfoJsonArray != null && redirectInfoJsonArray.length() > 0) {
                            // Each redirect entry is cast to JSONObject; an entry of another type
                            // makes the cast throw, and the outer catch rethrows it.
                            JSONObject lastRedirect = (JSONObject) redirectInfoJsonArray.get(redirectInfoJsonArray.length() - 1);
                            url = lastRedirect.optString("url");
                        } else {
                            url = baseObject.optString("origin_url");
                        }
                        String baseStatus = baseObject.optString("status");

                        // On a SUCCESS status the code comes from response.code and no quic code
                        // is read; on any other status, a missing one included, base.net_error and
                        // quic.connection_error are used.
                        if ("SUCCESS".equals(baseStatus)) {
                            JSONObject response = jsonObject.optJSONObject("response");
                            if (response != null) {
                                netError = response.optInt("code");
                            }
                        } else {
                            netError = baseObject.optInt("net_error");
                            JSONObject quicObject = jsonObject.optJSONObject("quic");
                            if (quicObject != null) {
                                quicError = quicObject.optInt("connection_error");
                            }
                        }

                    }
                    // Written once the parse succeeds, whether or not base was present.
                    params.put("net_error_code", netError);
                    params.put("net_quic_error_code", quicError);

                } else {
                    // Defaults net_error_code to 0 ahead of the branches below, which overwrite
                    // it; for c the code comes from the value of a() on the cast instance.
                    params.put("net_error_code", 0);
                    if (e instanceof c) {
                        params.put("net_exception_type", 2);
                        params.put("net_error_code", ((c) e).a());
                    } else {
                        if (e instanceof IOException) {
                            params.put("net_exception_type", 3);//IO Exception
                            params.put("net_error_code", 0);
                        } else {
                            params.put("net_exception_type", 4);//other exception
                            params.put("net_error_code", 0);
                        }
                    }
                    // The c, IOException and other-exception branches write the quic code as 0.
                    params.put("net_quic_error_code", 0);
                }
            }

            // Written for every non-null params, even without a throwable; a null url leaves
            // net_url absent, since org.json removes a key put with null.
            params.put("net_url", url);
        } catch (Throwable tr) {
            // Any throwable, checked JSONException included, leaves this method unchanged through
            // sneakyThrow, so callers can receive it although the signature declares none.
            throw sneakyThrow(tr);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // declared RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }


    /**
     * The event name comes from the caller; the send happens inside the try, so a failure in
     * lookup or sending is logged through LoginLogger.w with TAG instead of propagating, unlike
     * the earlier senders whose sendLog runs outside their try.
     */
    public static void crashOccursDuringDataMigrate(String event, String threadName, String crashInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("thread_name", threadName);
            json.put("crash_info", crashInfo);
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            // Wall-clock milliseconds at the moment of the call.
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(event, json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /* GODZILLA_CATCH_SQLITE_EXCEPTION */
    public static void catchSQLiteException(String threadName, String crashInfo) {
        // Same payload as crashOccursDuringDataMigrate under a fixed event name.
        try {
            JSONObject json = new JSONObject();
            json.put("thread_name", threadName);
            json.put("crash_info", crashInfo);
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("godzilla_catch_sqlite_exception", json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /* USERCENTER_ACCADM_LINK_QUERY_START */
    public static void sendUserCenterACCADMLinkQueryStart() {
        // Carries only timestamp and ui_flag; exceptions are logged, not rethrown.
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", System.currentTimeMillis());
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_accadm_link_query_start", json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /* USERCENTER_ACCADM_LINK_QUERY_SUCCESS */
    public static void sendUserCenterACCADMLinkQuerySuccess(String associatedApp) {
        try {
            JSONObject json = new JSONObject();
            // A null or empty associatedApp is replaced with "-", so associated_app is present on
            // every success event.
            json.put("associated_app", TextUtils.isEmpty(associatedApp) ? "-" : associatedApp);
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_accadm_link_query_success", json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /* USERCENTER_ACCADM_LINK_QUERY_FAIL */
    public static void sendUserCenterACCADMLinkQueryFail(GSDKError error, long duration) {
        // Error fields follow the same mapping as the login failure events; duration is written as
        // given, beside a send-time timestamp.
        try {
            JSONObject json = new JSONObject();
            if (error != null) {
                json.put("error_g_code", String.valueOf(error.getCode()));
                json.put("error_g_msg", error.getMessage() == null ? "" : error.getMessage());
                json.put("error_code", String.valueOf(error.getExtraErrorCode()));
                json.put("error_msg", error.getExtraErrorMessage() == null ? "" : error.getExtraErrorMessage());
                json.put("error_extra", error.getAdditionalInfo() == null ? "" : error.getAdditionalInfo());
            }
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            json.put("duration", duration);
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_accadm_link_query_fail", json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /**
     * bind_channel is the platform name LoginPlatformUtil returns for userType; failures are
     * logged with TAG instead of propagating.
     */
    public static void sendUserCenterACCADMBindStart(int bindAction, int userType) {
        try {
            JSONObject json = new JSONObject();
            json.put("bind_action", bindAction);
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            json.put("bind_channel", LoginPlatformUtil.getPlatformNameByUserType(userType));
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(USERCENTER_ACCADM_BIND_START, json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /* USERCENTER_ACCADM_BIND_FUNCTION_SUCCESS */
    public static void sendUserCenterACCADMBindSuccess(int bindAction, int userType) {
        // Same fields as the bind start event under the success event name.
        try {
            JSONObject json = new JSONObject();
            json.put("bind_action", bindAction);
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            json.put("bind_channel", LoginPlatformUtil.getPlatformNameByUserType(userType));
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_accadm_bind_function_success", json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /* USERCENTER_ACCADM_BIND_FUNCTION_FAIL */
    public static void sendUserCenterACCADMBindFail(int bindAction, int userType, GSDKError error, long duration) {
        // bind_action and bind_channel come before the optional error fields; ui_flag, duration
        // and timestamp are added on every call.
        try {
            JSONObject json = new JSONObject();
            json.put("bind_action", bindAction);
            json.put("bind_channel", LoginPlatformUtil.getPlatformNameByUserType(userType));
            if (error != null) {
                json.put("error_g_code", String.valueOf(error.getCode()));
                json.put("error_g_msg", error.getMessage() == null ? "" : error.getMessage());
                json.put("error_code", String.valueOf(error.getExtraErrorCode()));
                json.put("error_msg", error.getExtraErrorMessage() == null ? "" : error.getExtraErrorMessage());
                json.put("error_extra", error.getAdditionalInfo() == null ? "" : error.getAdditionalInfo());
            }
            json.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            json.put("duration", duration);
            json.put("timestamp", System.currentTimeMillis());
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_accadm_bind_function_fail", json);
        } catch (Exception e) {
            LoginLogger.w(TAG, e);
        }
    }

    /**
     * Fields are built first, then logoutType selects the event: 0 sends
     * usercenter_account_switch_result, 1 sends usercenter_account_logout_result, and any other
     * value sends nothing.
     */
    public static void sendLogoutResult(int logoutType, String errorCode, String errorMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", errorCode);
            json.put("error_msg", errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (logoutType) {
            case 0:
                ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_account_switch_result", json);
                break;
            case 1:
                ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("usercenter_account_logout_result", json);
                break;
        }
    }
}
