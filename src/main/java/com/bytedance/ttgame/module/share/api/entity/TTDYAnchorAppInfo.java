/*
 * Holds two optional settings for the DY anchor share: an int business type and a JSONObject of
 * game-defined parameters. They are filled through setters after the no-argument constructor, and
 * nothing is checked, so unset fields stay at 0 and null.
 */
package com.bytedance.ttgame.module.share.api.entity;

import org.json.JSONObject;

public class TTDYAnchorAppInfo {
    public int getAnchorBusinessType() {
        return mAnchorBusinessType;
    }

    public JSONObject getGameExtra() {
        return gameExtra;
    }

    public void setAnchorBusinessType(int mAnchorBusinessType) {
        this.mAnchorBusinessType = mAnchorBusinessType;
    }

    public void setGameExtra(JSONObject gameExtra) {
        this.gameExtra = gameExtra;
    }

    public TTDYAnchorAppInfo() {
    }

    //主播运营工具业务类型
    private int mAnchorBusinessType;
    //游戏自定义参数
    private JSONObject gameExtra;

    @Override
    public String toString() {
        // gameExtra is printed with the JSONObject's own toString, so its JSON text appears
        // inline, or null when unset.
        return "TTDYAnchorAppInfo{" +
                "mAnchorBusinessType=" + mAnchorBusinessType +
                ", gameExtra=" + gameExtra +
                '}';
    }
}
