package com.bytedance.ttgame.ender;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.ender.model.EnderBridgeMsg;
import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.ender.model.UniversalCallModel;
import com.bytedance.ttgame.ender.net.EnderNetManager;
import com.bytedance.ttgame.ender.net.SocketEventCallback;
import com.bytedance.ttgame.ender.remote.EnderRemoteNetManager;
import com.bytedance.ttgame.ender.trans.EnderDataDetailProvider;
import com.bytedance.ttgame.ender.utils.CommonUtils;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.ender.utils.ReflectUtils;
import com.bytedance.ttgame.ender.utils.ThreadMonitor;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.utils.EnderMonitorUtils;
import com.bytedance.ttgame.warship.utils.FilterManager;
import com.jalrofen.together.bridge.tunnel.BridgeFacade;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnderBridgeManager {
    private static final String TAG = "EnderBridgeManager";

    public static final int STATUS_INIT = 0;
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECT = 3;

    private static final int SOCKET_PORT = 9898;

    private static int sPreCount;
    private static Context sContext;
    private static boolean sLibLoadSuccess = EnderNetManager.loadLib();

    private static boolean sIsEnderLocalConnected = false;
    public static int sCurrentType = 0;
    private static OkHttpClient mHttpClient;

    private static void initEnderNet() {
        if (EnderManager.sIsEmulator) {
            EnderLogUtils.i("init ender net with ip address: " + EnderManager.sLocalIpAddress);
            EnderNetManager.initServerNetWithIpAddress(EnderManager.sLocalIpAddress, SOCKET_PORT);
        } else {
            EnderNetManager.initServerNet(SOCKET_PORT);
        }
        EnderNetManager.setSocketEventCallback(new SocketEventCallback() {
            @Override
            public void OnConnected(int count) {
                handleConnectionsChanged(count, true);
            }

            @Override
            public void OnReceivedAlohaMessage(String message) {
                handleAlohaMsgFromEngine(message);
            }

            @Override
            public void OnReceivedMessage(String message) {
                sCurrentType = 1;
                ThreadMonitor.instance().post(() -> handleMsgFromEngine(message));
            }
        });
        EnderDataDetailProvider.postConnectionStatus(STATUS_WAIT);
    }

    private static boolean sHasReceivedData = false;

    private static boolean sIsEnderRemoteConnected = false;

    private static void handleConnectionsChanged(int count, boolean isLocal) {
        EnderLogUtils.i(String.format("当前连接count: %d:", count));
        if (count > 0 && sPreCount == 0) {
            EnderDataDetailProvider.postConnectionStatus(STATUS_CONNECTED);
            sPreCount = count;

            if (isLocal) {
                sIsEnderLocalConnected = true;
                EnderRemoteNetManager.getInstance().releaseChannel();
            } else {
                sIsEnderRemoteConnected = true;
            }
        } else if (count == 0 && sPreCount > 0) {
            if (sHasReceivedData) {
                EnderDataDetailProvider.postConnectionStatus(STATUS_DISCONNECT);
            } else {
                EnderDataDetailProvider.postConnectionStatus(STATUS_WAIT);
            }
            sPreCount = 0;

            if (isLocal) {
                sIsEnderLocalConnected = false;
            } else {
                sIsEnderRemoteConnected = false;
            }
        }
    }

    private static void initGBridge() {
        BridgeFacade.registerEngine("tunnel_ender", fullValue -> {
            EnderLogUtils.i("callEngine: " + fullValue);
            if (sIsEnderLocalConnected) {
                EnderNetManager.sendMsg(fullValue);
            }
            if (sIsEnderRemoteConnected) {
                EnderRemoteNetManager.getInstance().sendMsg(0, fullValue);
            }
            TransDataModel model = new TransDataModel();
            model.transType = 2;
            model.enderType = 0;
            model.fullValue = fullValue;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(fullValue);
                model.target = jsonObject.optString("target");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.time = System.currentTimeMillis();
            EnderDataDetailProvider.postDataModel(model);

            if (jsonObject != null) {
                handleErrorCode(jsonObject.optString("target"), fullValue, 2);
            }

            if (jsonObject != null) {
                Object failMsg = jsonObject.opt("failMsg");
                EnderMonitorUtils.monitorSendMessage(0, false, jsonObject.optInt("code"), failMsg == null ? "" : failMsg.toString(),
                        model.target, jsonObject, new JSONArray());
            }
        });
    }

    private static void handleMsgFromEngine(String message) {
        if (TextUtils.isEmpty(message)) {
            EnderLogUtils.i("message is null");
            return;
        }

        sHasReceivedData = true;

        try {
            JSONObject jsonObject = new JSONObject(message);
            final EnderBridgeMsg enderMsg = EnderBridgeMsg.parseMsg(jsonObject);

            TransDataModel transDataModel = new TransDataModel();
            transDataModel.enderType = enderMsg.callEnderType;
            transDataModel.callEnderId = enderMsg.callEnderID;
            transDataModel.isSync = enderMsg.hasRetValue;
            transDataModel.target = enderMsg.commonMsg.getTarget();
            transDataModel.transType = 0;
            transDataModel.fullValue = message;
            transDataModel.time = System.currentTimeMillis();
            EnderDataDetailProvider.postDataModel(transDataModel);

            EnderMonitorUtils.monitorReceiveMessage(enderMsg, jsonObject);

            if (enderMsg.callEnderType == 0) {
                if (enderMsg.hasRetValue) {
                    String value = BridgeFacade.get("tunnel_ender", message);
                    JSONObject valueJson = new JSONObject(value);
                    valueJson.put("CallEnderID", enderMsg.callEnderID);
                    valueJson.put("CallEnderType", enderMsg.callEnderType);
                    if (sIsEnderLocalConnected) {
                        EnderNetManager.sendMsg(valueJson.toString());
                    }
                    if (sIsEnderRemoteConnected) {
                        EnderRemoteNetManager.getInstance().sendMsg(0, valueJson.toString());
                    }


                    handleErrorCode(enderMsg.commonMsg.getTarget(), value, 1);

                    TransDataModel replyDataModel = new TransDataModel();
                    replyDataModel.enderType = enderMsg.callEnderType;
                    replyDataModel.callEnderId = enderMsg.callEnderID;
                    replyDataModel.isSync = enderMsg.hasRetValue;
                    replyDataModel.target = enderMsg.commonMsg.getTarget();
                    replyDataModel.transType = 1;
                    replyDataModel.fullValue = valueJson.toString();
                    replyDataModel.time = System.currentTimeMillis();
                    try {
                        replyDataModel.syncValue = valueJson.get("value").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EnderDataDetailProvider.postDataModel(replyDataModel);


                    Object failMsg = jsonObject.opt("failMsg");
                    EnderMonitorUtils.monitorSendMessage(0, true, valueJson.optInt("code"), failMsg == null ? "" : failMsg.toString(),
                            enderMsg.commonMsg.getTarget(), valueJson, new JSONArray());
                } else {
                    BridgeFacade.remove("tunnel_ender", message);
                }
            } else if (enderMsg.callEnderType == 1) {
                final UniversalCallModel model = UniversalCallModel.parseCallJson(message);
                if (model == null) {
                    EnderLogUtils.e("call model is null, " + message);
                    return;
                }
                if (enderMsg.hasRetValue) {
                    Object object;
                    if (model.isStatic) {
                        object = ReflectUtils.invokeStaticMethod(model);
                    } else {
                        object = ReflectUtils.invokeNonStaticMethod(model);
                    }

                    final JSONObject object_value = new JSONObject();
                    object_value.put("CallEnderID", enderMsg.callEnderID);
                    object_value.put("CallEnderType", enderMsg.callEnderType);
                    object_value.put("value", object);

                    if (sIsEnderLocalConnected) {
                        EnderNetManager.sendMsg(object_value.toString());
                    }
                    if (sIsEnderRemoteConnected) {
                        EnderRemoteNetManager.getInstance().sendMsg(0, object_value.toString());
                    }

                    if (object != null) {
                        handleErrorCode(enderMsg.commonMsg.getTarget(), object.toString(), 1);
                    }

                    TransDataModel replyDataModel = new TransDataModel();
                    replyDataModel.enderType = enderMsg.callEnderType;
                    replyDataModel.callEnderId = enderMsg.callEnderID;
                    replyDataModel.isSync = enderMsg.hasRetValue;
                    replyDataModel.target = enderMsg.commonMsg.getTarget();
                    replyDataModel.transType = 1;
                    replyDataModel.fullValue = object_value.toString();
                    replyDataModel.time = System.currentTimeMillis();
                    if (object != null) {
                        replyDataModel.syncValue = object.toString();
                    }
                    EnderDataDetailProvider.postDataModel(replyDataModel);

                    EnderMonitorUtils.monitorSendMessage(1, true, 0, "", enderMsg.commonMsg.getTarget(),
                            object_value, new JSONArray());
                } else {
                    if (model.isStatic) {
                        ReflectUtils.invokeStaticMethod(model);
                    } else {
                        ReflectUtils.invokeNonStaticMethod(model);
                    }
                }
            } else {
                EnderLogUtils.e("this type can not support: " + enderMsg.callEnderType);

                TransDataModel unhandledDataModel = new TransDataModel();
                unhandledDataModel.transType = 3;
                unhandledDataModel.fullValue = message;
                unhandledDataModel.time = System.currentTimeMillis();
            }
        } catch (JSONException e) {
            TransDataModel unhandledDataModel = new TransDataModel();
            unhandledDataModel.transType = 3;
            unhandledDataModel.fullValue = message;
            unhandledDataModel.time = System.currentTimeMillis();
            e.printStackTrace();
        }
    }

    /**
     * 处理Aloha消息：按 methodName 回复平台标识或原生版本号
     */
    private static void handleAlohaMsgFromEngine(String message) {
        if (TextUtils.isEmpty(message)) {
            EnderLogUtils.i("message is null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            final EnderBridgeMsg enderMsg = EnderBridgeMsg.parseMsg(jsonObject);

            EnderMonitorUtils.monitorReceiveMessage(enderMsg, jsonObject);

            final String target = jsonObject.optString("methodName");
            if ("getEnderPlatform".equals(target)) {
                final JSONObject retObj = new JSONObject();
                retObj.put("CallEnderID", enderMsg.callEnderID);
                retObj.put("CallEnderType", enderMsg.callEnderType);
                retObj.put("value", 2);

                if (sIsEnderLocalConnected) {
                    EnderNetManager.sendMsg(1, retObj.toString());
                }
                if (sIsEnderRemoteConnected) {
                    EnderRemoteNetManager.getInstance().sendMsg(1, retObj.toString());
                }

                EnderLogUtils.i("getEnderPlatform, Send Aloha Message:" + retObj.toString());

                EnderMonitorUtils.monitorSendMessage(2, true, 0, "", target, retObj,
                        new JSONArray());
            } else if ("getEnderNativeVersion".equals(target)) {
                final JSONObject retObj = new JSONObject();
                retObj.put("CallEnderID", enderMsg.callEnderID);
                retObj.put("CallEnderType", enderMsg.callEnderType);
                retObj.put("value", CommonUtils.getVersionName(sContext));

                if (sIsEnderLocalConnected) {
                    EnderNetManager.sendMsg(1, retObj.toString());
                }
                if (sIsEnderRemoteConnected) {
                    EnderRemoteNetManager.getInstance().sendMsg(1, retObj.toString());
                }

                EnderLogUtils.i("getEnderNativeVersion, Send Aloha Message:" + retObj.toString());
                EnderMonitorUtils.monitorSendMessage(2, true, 0, "", target, retObj,
                        new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void startEnderEngine(Context context) {
        if (sLibLoadSuccess && context != null) {
            sContext = context.getApplicationContext();
            ThreadMonitor.instance();
            initEnderNet();
            initGBridge();
        }
    }

    public static void releaseEnderNet() {
        EnderRemoteNetManager.getInstance().releaseChannel();
    }

    public static void handleErrorCode(String methodName, String message, int type) {
        String errorCode = FilterManager.getErrorCode(message);
        if (!TextUtils.isEmpty(errorCode)) {
            queryErrorCodeDetail(methodName, errorCode, type);
        }
    }

    public static void queryErrorCodeDetail(String methodName, String errorCode, int type) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        Request.Builder builder = new Request.Builder();
        builder.url("https://errors.example/gsdk-hub/ender/invoke/queryErrorDetail");
        builder.post(body);
        Request request = builder.build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EnderLogUtils.i("queryErrorCodeDetail failed, errorCode: " + errorCode);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    EnderLogUtils.i("queryErrorCodeDetail not successful: " + response.code());
                    return;
                } else {
                    JSONObject bodyJson = null;
                    try {
                        String bodyStr = response.body().string();
                        bodyJson = new JSONObject(bodyStr);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (bodyJson == null) {
                        EnderLogUtils.i("queryErrorCodeDetail response body is empty");
                        return;
                    }
                    if (bodyJson.optInt("code") != 0) {
                        EnderLogUtils.i("queryErrorCodeDetail, body: " + bodyJson);
                    }
                    JSONArray data = bodyJson.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<MethodError.ErrorDetailModel> errorList = new ArrayList<>();
                        int count = data.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject errorObj = (JSONObject)data.opt(i);
                            if (errorObj != null) {
                                MethodError.ErrorDetailModel detailModel = new MethodError.ErrorDetailModel();
                                detailModel.moduleName = errorObj.optString("module");
                                detailModel.errorCode = errorObj.optString("code");
                                detailModel.extraErrorCode = errorObj.optString("extraErrorCode");
                                detailModel.solution = errorObj.optString("solution");
                                detailModel.reason = errorObj.optString("reason");

                                EnderLogUtils.i(detailModel.toString());
                                errorList.add(detailModel);
                            }
                        }

                        if (errorList.size() > 0) {
                            MethodError methodError = new MethodError();
                            methodError.methodName = methodName;
                            methodError.type = type;
                            methodError.errorList = errorList;

                            EnderLogUtils.i(methodError.toString());

                            EnderDataDetailProvider.postMethodError(methodError);
                        }
                    }
                }
            }
        });
    }
}
