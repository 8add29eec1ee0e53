/*
 * Gathers the fields of a payment order into one object. The constructor copies most values from a
 * RocketPayInfo, takes the channel and device ids as separate arguments, stamps the time in
 * seconds and fixes os to "android". appId, purchaseScene, purchaseId, actuallyCurrency,
 * actuallyPrice and isQrcode are never read from the pay info, so they keep their defaults until
 * their setters are called. Every getter except getActivity returns its field as stored.
 */
package com.bytedance.ttgame.module.account.api;

import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONObject;

public class OrderParams {

    /**
     * Seconds since the epoch, set once at construction unless setTs replaces it.
     */
    private long ts;
    private String productId;
    private String appId;
    private String activity;
    private String deviceId;
    private String extraInfo;
    private String os;
    private String channelId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String sdkOpenId;
    private String appRegion;
    private String appLanguage;
    /**
     * These three start as empty strings rather than null, so their getters return non-null values
     * unless a setter passes null.
     */
    private String purchaseScene = "";
    private String purchaseId = "";
    private String actuallyCurrency = "";
    /**
     * Stays 0 until setActuallyPrice is called; this class defines no unit or currency for it.
     */
    private long actuallyPrice;
    private int roleVipLevel;
    /**
     * This initializer runs first but is always overwritten by the constructor's copy from
     * getGoodType.
     */
    private int goodsType = 0;
    private boolean isQrcode;

    /**
     * rocketPayInfo is dereferenced at once, so a null argument throws before any field is set.
     * The constructor reads no appId, which stays null.
     */
    public OrderParams(String channelId, RocketPayInfo rocketPayInfo, String deviceId) {
        this.sdkOpenId = rocketPayInfo.getSdkOpenId();
        this.channelId = channelId;
        this.productId = rocketPayInfo.getProductId();
        // Integer division drops the milliseconds. For example, 12,345,678 ms becomes ts = 12,345.
        this.ts = System.currentTimeMillis() / 1000;
        this.serverId = rocketPayInfo.getServerId();
        this.roleId = rocketPayInfo.getRoleId();
        this.roleName = rocketPayInfo.getRoleName();
        this.roleVipLevel = rocketPayInfo.getRoleVipLevel();
        this.roleLevel = rocketPayInfo.getRoleLevel();
        this.extraInfo = rocketPayInfo.getExtraInfo();
        this.os = "android";
        this.deviceId = deviceId;
        this.appRegion = rocketPayInfo.getAppRegion();
        this.appLanguage = rocketPayInfo.getAppLanguage();
        this.activity = rocketPayInfo.getActivity();
        // The pay info's singular getGoodType feeds the plural goodsType field.
        this.goodsType = rocketPayInfo.getGoodType();
    }

    public String getActivity() {
        // A null activity is returned as the text of an empty JSON object, "{}", so callers never
        // get null from this getter. This holds even after setActivity(null).
        return activity == null ? new JSONObject().toString() : activity;
    }

    public String getActuallyCurrency() {
        return actuallyCurrency;
    }

    public long getActuallyPrice() {
        return actuallyPrice;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getOs() {
        return os;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseScene() {
        return purchaseScene;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Returns the construction-time stamp unless setTs has replaced it.
     */
    public long getTs() {
        return ts;
    }

    public boolean isQrcode() {
        return isQrcode;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setActuallyCurrency(String actuallyCurrency) {
        this.actuallyCurrency = actuallyCurrency;
    }

    public void setActuallyPrice(long actuallyPrice) {
        this.actuallyPrice = actuallyPrice;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseScene(String purchaseScene) {
        this.purchaseScene = purchaseScene;
    }

    /**
     * isQrcode is false by default; only this setter can turn it on.
     */
    public void setQrcode(boolean qrcode) {
        isQrcode = qrcode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Replaces the stamp taken in the constructor; no check ties the new value to seconds.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }
}
