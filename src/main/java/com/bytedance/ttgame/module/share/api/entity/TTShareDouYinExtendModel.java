/*
 * Holds DY-specific share extras: a list of hashtag strings plus optional anchor and micro-app
 * info. Four constructors cover different subsets of these, and any value left out stays null
 * until its setter is called.
 */
package com.bytedance.ttgame.module.share.api.entity;

import java.util.ArrayList;

public class TTShareDouYinExtendModel {
    //抖音分享的扩展参数
    private ArrayList<String> mHashTag;     //抖音话题
    private TTDYAnchorAppInfo mDyAnchorAppInfo;
    private TTDYMicroAppInfo mDyMicroAppInfo;

    public TTShareDouYinExtendModel(ArrayList<String> hashTag, TTDYMicroAppInfo dyMicroAppInfo,
            TTDYAnchorAppInfo dyAnchorAppInfo) {
        // Keeps the caller's list reference itself, so later edits to that list show up here and
        // in getHashTag.
        mHashTag = hashTag;
        mDyMicroAppInfo = dyMicroAppInfo;
        mDyAnchorAppInfo = dyAnchorAppInfo;
    }

    public TTDYAnchorAppInfo getDyAnchorAppInfo() {
        return mDyAnchorAppInfo;
    }

    public TTDYMicroAppInfo getDyMicroAppInfo() {
        return mDyMicroAppInfo;
    }

    public ArrayList<String> getHashTag() {
        return mHashTag;
    }

    public void setDyAnchorAppInfo(TTDYAnchorAppInfo mDyAnchorAppInfo) {
        this.mDyAnchorAppInfo = mDyAnchorAppInfo;
    }

    public void setDyMicroAppInfo(TTDYMicroAppInfo mDyMicroAppInfo) {
        this.mDyMicroAppInfo = mDyMicroAppInfo;
    }

    public void setHashTag(ArrayList<String> mHashTag) {
        this.mHashTag = mHashTag;
    }

    /**
     * Leaves mDyMicroAppInfo null.
     */
    public TTShareDouYinExtendModel(ArrayList<String> hashTag, TTDYAnchorAppInfo dyAnchorAppInfo) {
        mHashTag = hashTag;
        this.mDyAnchorAppInfo = dyAnchorAppInfo;
    }

    /**
     * Only the hashtag list is set; both info objects stay null.
     */
    public TTShareDouYinExtendModel(ArrayList<String> hashTag) {
        mHashTag = hashTag;
    }

    /**
     * All three fields stay null; TTShareContentModel.getShareDouYinExtendModel returns such an
     * instance when none was set.
     */
    public TTShareDouYinExtendModel() {
    }

}
