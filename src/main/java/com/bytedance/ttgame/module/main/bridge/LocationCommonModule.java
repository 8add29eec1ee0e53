/*
 * Exposes device location to the bridge under the tunnel given at construction. Each request looks
 * up ILocationCommonService and passes it the Application from the stored provider.
 * requestGetLocation returns the location serialized to a JSON string, or an empty string when the
 * service yields null. requestGetLocationByIp returns nothing and instead answers through the
 * GBridgeContext with one of three JSON objects: the location, an empty object when the location
 * is null, or the error's fields on failure. No state is kept besides the two constructor
 * arguments.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCommonModule implements BaseModule {
    /**
     * Tunnel name returned by getBridgeTunnel, set once in the constructor.
     */
    private String mTunnel;
    /**
     * Supplies the Application handed to the location service; it is read only when a request
     * runs, not at construction.
     */
    private IApplicationProvider mGameApplication;

    public LocationCommonModule(String tunnel, IApplicationProvider gameApplication) {
        this.mGameApplication = gameApplication;
        this.mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return this.mTunnel;
    }

    @GBridgeMethod(callName = "requestGetLocation", sync = true)
    public String getLocation() {
        SdkLog.i("SdkInteraction", "getLocation");
        // The service is fetched at call time rather than held in a field, so every request goes
        // through ServiceManager.
        Location location = ServiceManager.get().getService(ILocationCommonService.class)
                .getLocationInfo(mGameApplication.getApplication());
        if (location != null) {
            return BaseModule.GSON.toJson(location);
        } else {
            SdkLog.i("SdkInteraction", "location is empty.");
            // A missing location comes back as an empty string, not as JSON, so callers must check
            // for it before parsing.
            return "";
        }
    }

    @GBridgeMethod(callName = "requestGetLocationByIp")
    public void getLocationByIp(@GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getLocationByIp");
        ServiceManager.get().getService(ILocationCommonService.class)
                .getLocationByIp(mGameApplication.getApplication(),
                        new LocationCallback<Location>() {
                            @Override
                            public void onFailed(GSDKError error) {
                                // The error's fields are copied one by one under fixed keys, so
                                // the caller receives code, message, extraErrorCode,
                                // extraErrorMessage and additionalInfo together in a single result
                                // object.
                                JSONObject extra = new JSONObject();
                                BaseModule.add(extra, "code", error.getCode());
                                BaseModule.add(extra, "message", error.getMessage());
                                BaseModule.add(extra, "extraErrorCode", error.getExtraErrorCode());
                                BaseModule.add(extra, "extraErrorMessage", error.getExtraErrorMessage());
                                BaseModule.add(extra, "additionalInfo", error.getAdditionalInfo());
                                bridgeContext.callBackResult(extra);
                                SdkLog.e("SdkInteraction", "getLocation onFailed error: " + error.toString());
                            }

                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    try {
                                        // The Gson output is reparsed into a JSONObject, so
                                        // success is delivered in the same object form as the
                                        // failure and empty cases.
                                        JSONObject result = new JSONObject(BaseModule.GSON.toJson(location));
                                        bridgeContext.callBackResult(result);
                                    } catch (JSONException e) {
                                        SdkLog.e("SdkInteraction", "Location turn to JSONObject error e: " + e.getMessage());
                                    }
                                } else {
                                    SdkLog.i("SdkInteraction", "location by ip is empty.");
                                    // A null location still answers the caller, here with an empty
                                    // object, unlike the empty string the synchronous path
                                    // returns.
                                    bridgeContext.callBackResult(new JSONObject());
                                }
                            }
                        });
    }
}
