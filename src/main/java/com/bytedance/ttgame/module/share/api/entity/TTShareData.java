package com.bytedance.ttgame.module.share.api.entity;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.OnTTPanelActionCallback;

/**
 * Bundles everything one share request needs: the host Activity, two callbacks, a panel id, a
 * strategy string and the content model.
 */
public class TTShareData {
    /**
     * Activity the share runs from; it starts as null and nothing here requires it before build.
     */
    private Activity mActivity;
    private OnTTPanelActionCallback mPanelActionCallback;
    /**
     * Plain string, with no format or uniqueness check here.
     */
    private String mPanelId;            //区分不同面板id
    /**
     * Kept as an opaque string; this class neither parses nor checks it.
     */
    private String mShareStrategy;      //分享优先级
    private TTShareEventCallback mEventCallBack;
    /**
     * Content to share, created through TTShareContentModel.Builder since that class has a private
     * constructor.
     */
    private TTShareContentModel mShareContentModel;
    public Activity getActivity() {
        return mActivity;
    }

    public TTShareEventCallback getEventCallBack() {
        return mEventCallBack;
    }

    public OnTTPanelActionCallback getPanelActionCallback() {
        return mPanelActionCallback;
    }

    public String getPanelId() {
        return mPanelId;
    }

    public TTShareContentModel getShareContentModel() {
        return mShareContentModel;
    }

    public String getShareStrategy() {
        return mShareStrategy;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setEventCallBack(TTShareEventCallback mEventCallBack) {
        this.mEventCallBack = mEventCallBack;
    }

    public void setPanelActionCallback(OnTTPanelActionCallback mPanelActionCallback) {
        this.mPanelActionCallback = mPanelActionCallback;
    }

    public void setPanelId(String mPanelId) {
        this.mPanelId = mPanelId;
    }

    public void setShareContentModel(TTShareContentModel mShareContentModel) {
        this.mShareContentModel = mShareContentModel;
    }

    public void setShareStrategy(String mShareStrategy) {
        this.mShareStrategy = mShareStrategy;
    }

    /**
     * Leaves out both callbacks, and the content model is expanded through its own toString.
     */
    @Override
    public String toString() {
        return "TTShareData{" +
            "mActivity=" + mActivity +
            ", mPanelId='" + mPanelId + '\'' +
            ", mShareStrategy='" + mShareStrategy + '\'' +
            ", mShareContentModel=" + mShareContentModel +
            '}';
    }

    /**
     * Fills one TTShareData made alongside it; build returns that same instance, so later builder
     * calls still change an already built object. Unlike TTShareContentModel, the outer class
     * keeps its default public constructor, so the setters alone are another way to fill it.
     */
    public static class Builder {
        private TTShareData mShareContent = new TTShareData();

        public TTShareData build() {
            return mShareContent;
        }

        public Builder setActivity(Activity activity) {
            mShareContent.mActivity = activity;
            return this;
        }

        /**
         * Named setEventCallback here while the outer setter is setEventCallBack; both write
         * mEventCallBack.
         */
        public Builder setEventCallback(TTShareEventCallback callback) {
            mShareContent.mEventCallBack = callback;
            return this;
        }

        public Builder setPanelActionCallback(OnTTPanelActionCallback panelActionCallback) {
            mShareContent.mPanelActionCallback = panelActionCallback;
            return this;
        }

        public Builder setPanelId(String panelId) {
            mShareContent.mPanelId = panelId;
            return this;
        }

        public Builder setShareContentModel(TTShareContentModel shareContentModel) {
            mShareContent.mShareContentModel = shareContentModel;
            return this;
        }

        public Builder setShareStrategy(String shareStrategy) {
            mShareContent.mShareStrategy = shareStrategy;
            return this;
        }
    }
}
