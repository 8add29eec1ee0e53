/*
 * Exposes game-information calls on one bridge tunnel. Each annotated method is invoked by its
 * call name with bridge parameters and fetches roles, servers or zones from the IGameInfoService
 * that ServiceManager returns. It then answers once through the GBridgeContext with a JSON object
 * holding code, message and the converted payload. Failure answers share one shape: the error's
 * code and message, or -139999 and a fixed text when the error is null, plus three extra error
 * fields only when an error exists. The ping methods parse a JSON server list, register an event
 * on the tunnel and push one event per service update instead of answering a context.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.module.main.bridge.model.GMGameInfoModelsKt;
import com.bytedance.ttgame.module.main.bridge.model.GMServerAndRoleModel;
import com.bytedance.ttgame.module.main.bridge.model.GMServerModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Bridge module bound to the tunnel name given at construction; getBridgeTunnel reports that name,
 * and the ping methods use the same field as their event channel, so registration and sending
 * always target the tunnel this module was created for.
 */
public class GameInfoModule implements BaseModule {

    /**
     * Event name shared by the registration call and every ping update; the listening side must
     * subscribe to this exact name on the tunnel to receive ping results.
     */
    private static final String PING_RESULT = "requestPingResult";
    /**
     * Tunnel name, assigned only in the constructor in this class and read by getBridgeTunnel and
     * by both ping methods.
     */
    private String mTunnel;

    public GameInfoModule(String tunnelName) {
        this.mTunnel = tunnelName;
    }

    /**
     * Returns the construction-time tunnel unchanged, so this module answers on the same tunnel
     * where it sends ping events.
     */
    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Handles requestRoleList by asking the service for roles with no filter arguments; exactly
     * one of onFail or onSuccess builds a fresh JSON object and hands it to the captured callback,
     * which is final so the anonymous listener can use it.
     */
    @GBridgeMethod(callName = "requestRoleList")
    public void fetchRoleList(@GBridgeParam() final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "fetchRoleList");
        ServiceManager.get().getService(IGameInfoService.class).getRoleList(new IGameInfoService.GetGameInfoCallback<RoleList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // A null error still yields a failure reply: the code falls back to -139999 and
                // the message to a fixed text, so the caller always finds a code and a message
                // key.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                // The extra fields are read only when an error object exists; a null error gives a
                // reply holding just code and message.
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                // The reply goes back through the bridge context that came with this call,
                // completing this request.
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable RoleList roleList) {
                JSONObject object = new JSONObject();
                // Success reports code 0 even when roleList or its inner list is null; the
                // roleList key is then simply absent, so callers must treat it as optional.
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch roles list success");
                if (roleList != null) {
                    // Verbose log of the raw service list before conversion, written whenever a
                    // RoleList object arrived, even if its inner list is null.
                    SdkLog.v("SdkInteraction", "roleList:" + roleList.getRoleList());
                    if (roleList.getRoleList() != null) {
                        // Roles are mapped to bridge models by transformRole and passed through
                        // JsonMapper.toJson before being added under the roleList key.
                        BaseModule.add(object, "roleList", JsonMapper.toJson(GMGameInfoModelsKt.transformRole(roleList.getRoleList())));
                    }
                }
                callback.callBackResult(object);
            }
        });
    }

    /**
     * Same reply shape as requestRoleList; the timeout parameter is handed unchanged to the
     * service as the trailing argument of getRoleList, and this module neither checks nor converts
     * its value.
     */
    @GBridgeMethod(callName = "requestRoleListWithTimeout")
    public void fetchRoleListWithTimeout(@GBridgeParam("timeout") double timeoutValue, @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestRoleListWithTimeout");
        ServiceManager.get().getService(IGameInfoService.class).getRoleList(new IGameInfoService.GetGameInfoCallback<RoleList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Same null-error fallback to -139999 and a fixed message as the plain role
                // request.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                // Extra error fields are added only when there is an error to read them from.
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable RoleList roleList) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch roles list success");
                // code 0 is reported whether or not roles are present; the roleList key appears
                // only when both the wrapper and its inner list are non-null.
                if (roleList != null) {
                    SdkLog.v("SdkInteraction", "roleList:" + roleList.getRoleList());
                    if (roleList.getRoleList() != null) {
                        BaseModule.add(object, "roleList", JsonMapper.toJson(GMGameInfoModelsKt.transformRole(roleList.getRoleList())));
                    }
                }
                callback.callBackResult(object);
            }
        },timeoutValue);
    }

    /**
     * Handles requestServerAndRole for the given gameVersion; on success the server and role lists
     * are packed together into one GMServerAndRoleModel under the key serverAndRole.
     */
    @GBridgeMethod(callName = "requestServerAndRole")
    public void fetchServerAndRoleList(@GBridgeParam("gameVersion") String gameVersion, @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestServerAndRole");
        ServiceManager.get().getService(IGameInfoService.class).getServerAndRoleList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerRoleList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // A null error produces code -139999 and a fixed message, matching every other
                // failure path in this module.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerRoleList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch server and roles list success");
                // When data is null the reply still carries code 0 but has no serverAndRole key.
                if (data != null) {
                    // A null server or role list becomes an empty list instead of being skipped,
                    // so whenever data is non-null the model always holds both lists; for example
                    // servers present and roles null give the converted servers alongside an empty
                    // role list.
                    List serverList = data.getServerList() != null ? GMGameInfoModelsKt.transformServerZone(data.getServerList()) : Collections.emptyList();
                    List roleList = data.getRoleList() != null ? GMGameInfoModelsKt.transformRole(data.getRoleList()) : Collections.emptyList();
                    // The raw List types let either converted lists or Collections.emptyList reach
                    // the model constructor through the same variables.
                    GMServerAndRoleModel serverAndRoleModel = new GMServerAndRoleModel(serverList, roleList);
                    BaseModule.add(object, "serverAndRole", JsonMapper.toJson(serverAndRoleModel));
                }
                callback.callBackResult(object);
            }
        });
    }

    /**
     * Same as requestServerAndRole except that extraInfo is passed through to the service after
     * the listener, with gameVersion still first.
     */
    @GBridgeMethod(callName = "requestServerAndRoleWithExtraInfo")
    public void fetchServerAndRoleListWithExtraInfo(@GBridgeParam("gameVersion") String gameVersion, @GBridgeParam("extraInfo") String extraInfo , @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestServerAndRoleWithExtraInfo");
        ServiceManager.get().getService(IGameInfoService.class).getServerAndRoleList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerRoleList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Failure handling is identical to the other server-and-role requests, including
                // the -139999 fallback.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerRoleList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch server and roles list success");
                if (data != null) {
                    // Missing sub-lists are replaced by empty lists so the combined model always
                    // has both entries.
                    List serverList = data.getServerList() != null ? GMGameInfoModelsKt.transformServerZone(data.getServerList()) : Collections.emptyList();
                    List roleList = data.getRoleList() != null ? GMGameInfoModelsKt.transformRole(data.getRoleList()) : Collections.emptyList();
                    GMServerAndRoleModel serverAndRoleModel = new GMServerAndRoleModel(serverList, roleList);
                    BaseModule.add(object, "serverAndRole", JsonMapper.toJson(serverAndRoleModel));
                }
                callback.callBackResult(object);
            }
        }, extraInfo);
    }

    /**
     * Same as requestServerAndRole with the bridge's timeout value passed to the service after the
     * listener; the value is forwarded as is.
     */
    @GBridgeMethod(callName = "requestServerAndRoleWithTimeout")
    public void fetchServerAndRoleListWithTimeout(@GBridgeParam("gameVersion") String gameVersion,@GBridgeParam("timeout") double timeoutValue, @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestServerAndRoleWithTimeout");
        ServiceManager.get().getService(IGameInfoService.class).getServerAndRoleList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerRoleList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Null error again maps to -139999 and the fixed message text.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerRoleList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch server and roles list success");
                if (data != null) {
                    // Both sub-lists default to empty when the service leaves them null.
                    List serverList = data.getServerList() != null ? GMGameInfoModelsKt.transformServerZone(data.getServerList()) : Collections.emptyList();
                    List roleList = data.getRoleList() != null ? GMGameInfoModelsKt.transformRole(data.getRoleList()) : Collections.emptyList();
                    GMServerAndRoleModel serverAndRoleModel = new GMServerAndRoleModel(serverList, roleList);
                    BaseModule.add(object, "serverAndRole", JsonMapper.toJson(serverAndRoleModel));
                }
                callback.callBackResult(object);
            }
        }, timeoutValue);
    }

    /**
     * Combines the timeout and extraInfo variants; the service receives gameVersion, the listener,
     * then timeout and extraInfo in that order, so this argument order must match the service
     * overload.
     */
    @GBridgeMethod(callName = "requestServerAndRoleWithTimeoutAndExtraInfo")
    public void fetchServerAndRoleListWithTimeoutAndExtraInfo(@GBridgeParam("gameVersion") String gameVersion,@GBridgeParam("timeout") double timeoutValue, @GBridgeParam("extraInfo") String extraInfo ,@GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestServerAndRoleWithTimeoutAndExtraInfo");
        ServiceManager.get().getService(IGameInfoService.class).getServerAndRoleList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerRoleList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Same failure shape as the other variants.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerRoleList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch server and roles list success");
                if (data != null) {
                    // Same empty-list defaulting as the other server-and-role variants.
                    List serverList = data.getServerList() != null ? GMGameInfoModelsKt.transformServerZone(data.getServerList()) : Collections.emptyList();
                    List roleList = data.getRoleList() != null ? GMGameInfoModelsKt.transformRole(data.getRoleList()) : Collections.emptyList();
                    GMServerAndRoleModel serverAndRoleModel = new GMServerAndRoleModel(serverList, roleList);
                    BaseModule.add(object, "serverAndRole", JsonMapper.toJson(serverAndRoleModel));
                }
                callback.callBackResult(object);
            }
        }, timeoutValue, extraInfo);
    }

    /**
     * Handles requestZoneList for gameVersion; success answers carry converted zones under
     * zoneList, failures use the shared error shape.
     */
    @GBridgeMethod(callName = "requestZoneList")
    public void fetchServerList(@GBridgeParam("gameVersion") String gameVersion, @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "fetchServerList");
        ServiceManager.get().getService(IGameInfoService.class).getServerList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Null error falls back to -139999 and a fixed message.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerList data) {
                JSONObject object = new JSONObject();
                // The success message and code 0 are set before the data check, so they are
                // present even when no zone list is returned.
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch servers list success");

                // Only when data is present are its zones converted with transformServerZone and
                // added under zoneList; a null data gives code 0 without that key.
                if (data != null) {
                    BaseModule.add(object, "zoneList", JsonMapper.toJson(GMGameInfoModelsKt.transformServerZone(data.getZoneList())));
                }
                callback.callBackResult(object);
            }
        });
    }

    /**
     * Same as requestZoneList with extraInfo forwarded to the service after the listener.
     */
    @GBridgeMethod(callName = "requestZoneListWithExtraInfo")
    public void fetchServerListWithExtraInfo(@GBridgeParam("gameVersion") String gameVersion, @GBridgeParam("extraInfo") String extraInfo , @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestZoneListWithExtraInfo");
        ServiceManager.get().getService(IGameInfoService.class).getServerList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Shared failure shape with the -139999 fallback for a null error.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch servers list success");

                // zoneList is added only when data is non-null.
                if (data != null) {
                    BaseModule.add(object, "zoneList", JsonMapper.toJson(GMGameInfoModelsKt.transformServerZone(data.getZoneList())));
                }
                callback.callBackResult(object);
            }
        }, extraInfo);
    }

    /**
     * Same as requestZoneList with the timeout value forwarded unchanged after the listener.
     */
    @GBridgeMethod(callName = "requestZoneListWithTimeout")
    public void fetchServerListWithTimeout(@GBridgeParam("gameVersion") String gameVersion,@GBridgeParam("timeout") double timeoutValue, @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestZoneListWithTimeout");
        ServiceManager.get().getService(IGameInfoService.class).getServerList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Same failure shape as the other zone requests.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch servers list success");

                // zoneList is added only when data is non-null.
                if (data != null) {
                    BaseModule.add(object, "zoneList", JsonMapper.toJson(GMGameInfoModelsKt.transformServerZone(data.getZoneList())));
                }
                callback.callBackResult(object);
            }
        },timeoutValue);
    }

    /**
     * Zone request with both extra arguments; the service receives gameVersion, listener, timeout,
     * then extraInfo, so the order must match its overload.
     */
    @GBridgeMethod(callName = "requestZoneListWithTimeoutAndExtraInfo")
    public void fetchServerListWithTimeoutAndExtraInfo(@GBridgeParam("gameVersion") String gameVersion,@GBridgeParam("timeout") double timeoutValue , @GBridgeParam("extraInfo") String extraInfo , @GBridgeParam final GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "requestZoneListWithTimeoutAndExtraInfo");
        ServiceManager.get().getService(IGameInfoService.class).getServerList(gameVersion, new IGameInfoService.GetGameInfoCallback<ServerList>() {
            @Override
            public void onFail(@Nullable GSDKError error) {
                JSONObject object = new JSONObject();
                // Same failure shape as the other zone requests.
                int errorCode = (error != null) ? error.getCode() : -139999;
                String message = (error != null) ? error.getMessage() : "GameInfoError = null";

                BaseModule.add(object, "code", errorCode);
                BaseModule.add(object, "message", message);
                if (error != null) {
                    BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                }
                callback.callBackResult(object);
            }

            @Override
            public void onSuccess(@Nullable ServerList data) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "fetch servers list success");

                // zoneList is added only when data is non-null.
                if (data != null) {
                    BaseModule.add(object, "zoneList", JsonMapper.toJson(GMGameInfoModelsKt.transformServerZone(data.getZoneList())));
                }
                callback.callBackResult(object);
            }
        }, timeoutValue, extraInfo);
    }

    /**
     * Turns the servers JSON from the ping calls into service ServerInfo objects: a null input or
     * an empty decoded list yields Collections.emptyList, which is immutable; otherwise each
     * GMServerModel is mapped by transform in order, so three array entries give three ServerInfo
     * objects in the same order.
     */
    private List<ServerInfo> parse(String json) {
        if (json == null) {
            return Collections.emptyList();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // GMServerModel entries instead of untyped maps.
        Type gmServerModelListType = new TypeToken<List<GMServerModel>>() {
        }.getType();
        // GSON is not declared in this class and no static import is shown, so it comes through
        // the BaseModule interface; the cast is unchecked and relies on the TypeToken type above,
        // and malformed JSON makes Gson throw out of this method.
        List<GMServerModel> serverModels = (List<GMServerModel>) GSON.fromJson(json, gmServerModelListType);
        // Gson can return null instead of a list, so both null and empty results collapse to the
        // same empty list.
        if (serverModels == null || serverModels.isEmpty()) {
            return Collections.emptyList();
        }
        // Presized to the decoded count since exactly one ServerInfo is added per model.
        List<ServerInfo> results = new ArrayList<>(serverModels.size());
        for (GMServerModel model : serverModels) {
            results.add(GMGameInfoModelsKt.transform(model));
        }
        return results;
    }

    /**
     * Handles requestPing without a GBridgeContext: nothing is returned to the caller directly,
     * and results arrive only as requestPingResult events on this module's tunnel, one per
     * onUpdatePing call.
     */
    @GBridgeMethod(callName = "requestPing")
    public void pingServerList(@GBridgeParam("servers") String servers) {
        SdkLog.i("SdkInteraction", "pingServerList");
        // Parsing happens first, so JSON that Gson rejects throws before the event is registered
        // or any ping starts.
        List<ServerInfo> serverList = parse(servers);
        IGameInfoService gameInfoService = ServiceManager.get().getService(IGameInfoService.class);
        // The event is registered before pinging begins so updates from the service have a
        // registered name to be sent on; every call registers it again with the same tunnel and
        // name.
        GBridgeManager.registerEvent(mTunnel, PING_RESULT);
        gameInfoService.pingServerList(serverList, new IPingServerCallback() {
            @Override
            public void onUpdatePing(@NotNull ServerInfo serverInfo, @NotNull GSDKError error, boolean isFinish) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", error.getCode());
                BaseModule.add(object, "message", error.getMessage());
                BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                // The pinged server is converted back to the bridge model with transform, the
                // reverse direction of parse, and serialized under server.
                BaseModule.add(object, "server", JsonMapper.toJson(GMGameInfoModelsKt.transform(serverInfo)));
                // isFinish is passed through untouched so the listener can recognise the final
                // update; this module keeps no count of servers or updates.
                BaseModule.add(object, "finish", isFinish);
                // Each update becomes its own event on the tunnel rather than being collected into
                // one reply.
                GBridgeManager.sendEvent(mTunnel, PING_RESULT, object);
            }
        });

    }

    /**
     * Same flow as requestPing, with the timeout value forwarded unchanged to pingServerList after
     * the listener; it also registers the same event name and reports through it.
     */
    @GBridgeMethod(callName = "requestPingWithTimeout")
    public void pingServerListWithTimeout(@GBridgeParam("servers") String servers,@GBridgeParam("timeout") double timeoutValue) {
        SdkLog.i("SdkInteraction", "pingServerListWithTimeout");
        // Parsed before registration, so a Gson parse exception ends the call before any event
        // setup.
        List<ServerInfo> serverList = parse(servers);
        IGameInfoService gameInfoService = ServiceManager.get().getService(IGameInfoService.class);
        // Same registration as the plain ping; both ping methods share one event name, so a
        // listener cannot tell from the name which call produced an update.
        GBridgeManager.registerEvent(mTunnel, PING_RESULT);
        gameInfoService.pingServerList(serverList, new IPingServerCallback() {
            @Override
            public void onUpdatePing(@NotNull ServerInfo serverInfo, @NotNull GSDKError error, boolean isFinish) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", error.getCode());
                BaseModule.add(object, "message", error.getMessage());
                BaseModule.add(object, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(object, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(object, "additionalInfo", error.getAdditionalInfo());
                BaseModule.add(object, "server", JsonMapper.toJson(GMGameInfoModelsKt.transform(serverInfo)));
                // finish mirrors isFinish so the receiver knows when this round of updates has
                // ended.
                BaseModule.add(object, "finish", isFinish);
                GBridgeManager.sendEvent(mTunnel, PING_RESULT, object);
            }
        }, timeoutValue);

    }
}
