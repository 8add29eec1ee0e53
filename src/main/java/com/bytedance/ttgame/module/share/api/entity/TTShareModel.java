/*
 * Holds the parameters for one share request as a mutable object. It carries the share target
 * type, text, title, link, image, video and QR code URLs, a Bitmap, platform-specific extras,
 * request JSON and several flags. The constructor is private, so instances come only from the
 * nested Builder, which writes fields directly; build() hands back that same object, and the outer
 * setters can change it further. The only-share flag setters also overwrite the content type,
 * which starts as ALL, so the last of those calls or setShareContentType decides it. The image URL
 * and thumbnail URL accessors read and write a single field.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import java.util.ArrayList;

import org.json.JSONObject;

public class TTShareModel {
    private TTShareItemType mShareType;
    /**
     * Backs both the image URL and the thumbnail URL accessors, so setting either one replaces the
     * value of the other.
     */
    private String mImageUrl;
    private String mVideoUrl;
    private boolean mIsVideo;
    private String mQrcodeImageUrl;
    private String mHiddenImageUrl;
    private String mTitle;
    /**
     * Written by setLinkUrl in both this class and Builder; no setter is named after the target
     * URL itself.
     */
    private String mTargetUrl;
    private String mText;
    private String mShareStrategy;
    private TTTokenShareInfo mTokenShareInfo;
    private Bitmap mImage;
    private boolean mIsOnlyShareImage;
    private boolean mIsOnlyShareText;
    private boolean mIsOnlyShareVideo;
    private boolean mIsOnlyShareH5;
    private TTShareEventCallback mEventCallBack;
    private String mExtraParams;
    /**
     * Stores whatever list reference the caller passed, with no copy made here.
     */
    private ArrayList<String> mHashTag;
    private TTDYMicroAppInfo mDyMicroAppInfo;
    private TTDYAnchorAppInfo mDyAnchorAppInfo;
    private JSONObject mRequestData;
    private String mPanelId;
    private boolean mIsDisableGetShareInfo;
    private boolean mIsForceUpdate;
    private String mResourceId;
    /**
     * Starts as ALL and is reassigned by each only-share setter and by setShareContentType, so
     * whichever of them runs last wins.
     */
    private TTShareContentType mShareContentType = TTShareContentType.ALL;
    private TTWBExtra mWBExtra;

    public TTDYAnchorAppInfo getDyAnchorAppInfo() {
        return mDyAnchorAppInfo;
    }

    public TTDYMicroAppInfo getDyMicroAppInfo() {
        return mDyMicroAppInfo;
    }

    public TTShareEventCallback getEventCallBack() {
        return mEventCallBack;
    }

    public String getExtraParams() {
        return mExtraParams;
    }

    public ArrayList<String> getHashTag() {
        return mHashTag;
    }

    public String getHiddenImageUrl() {
        return mHiddenImageUrl;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isDisableGetShareInfo() {
        return mIsDisableGetShareInfo;
    }

    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public boolean isOnlyShareImage() {
        return mIsOnlyShareImage;
    }

    public boolean isOnlyShareText() {
        return mIsOnlyShareText;
    }

    public boolean isOnlyShareVideo() {
        return mIsOnlyShareVideo;
    }

    public String getPanelId() {
        return mPanelId;
    }

    public String getQrcodeImageUrl() {
        return mQrcodeImageUrl;
    }

    public JSONObject getRequestData() {
        return mRequestData;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public TTShareContentType getShareContentType() {
        return mShareContentType;
    }

    public String getShareStrategy() {
        return mShareStrategy;
    }

    public TTShareItemType getShareType() {
        return mShareType;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getText() {
        return mText;
    }

    /**
     * Returns mImageUrl, the same value as getImageUrl, since there is no separate thumbnail
     * field.
     */
    public String getThumbnailUrl() {
        return mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public TTTokenShareInfo getTokenShareInfo() {
        return mTokenShareInfo;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public boolean isOnlyShareH5() {
        return mIsOnlyShareH5;
    }

    public TTWBExtra getWBExtra() {
        return mWBExtra;
    }

    public void setDyAnchorAppInfo(TTDYAnchorAppInfo dyAnchorAppInfo) {
        mDyAnchorAppInfo = dyAnchorAppInfo;
    }

    public void setDyMicroAppInfo(TTDYMicroAppInfo dyMicroAppInfo) {
        mDyMicroAppInfo = dyMicroAppInfo;
    }

    public void setEventCallBack(TTShareEventCallback eventCallBack) {
        mEventCallBack = eventCallBack;
    }


    /**
     * Keeps the caller's list reference, so later changes made to that list show through
     * getHashTag.
     */
    public void setHashTag(ArrayList<String> hashTag) {
        mHashTag = hashTag;
    }

    public void setHiddenImageUrl(String hiddenImageUrl) {
        mHiddenImageUrl = hiddenImageUrl;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setIsDisableGetShareInfo(boolean isDisableGetShareInfo) {
        mIsDisableGetShareInfo = isDisableGetShareInfo;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        mIsForceUpdate = isForceUpdate;
    }

    /**
     * Sets IMAGE as the content type even when the argument is false, so passing false does not
     * restore ALL or any earlier type. Other only-share flags keep their values, so several can be
     * true while the type reflects only the last call.
     */
    public void setIsOnlyShareImage(boolean isOnlyShareImage) {
        mIsOnlyShareImage = isOnlyShareImage;
        mShareContentType = TTShareContentType.IMAGE;

    }

    /**
     * As with the image flag, TEXT is assigned regardless of the argument. For example,
     * setIsOnlyShareImage(true) followed by setIsOnlyShareText(false) leaves the type as TEXT
     * while the image flag stays true.
     */
    public void setIsOnlyShareText(boolean isOnlyShareText) {
        mIsOnlyShareText = isOnlyShareText;
        mShareContentType = TTShareContentType.TEXT;
    }

    /**
     * Stores into mTargetUrl, which getTargetUrl returns.
     */
    public void setLinkUrl(String linkUrl) {
        mTargetUrl = linkUrl;
    }

    public void setPanelId(String panelId) {
        mPanelId = panelId;
    }

    public void setQrcodeImageUrl(String qrcodeImageUrl) {
        mQrcodeImageUrl = qrcodeImageUrl;
    }

    public void setRequestData(JSONObject requestData) {
        mRequestData = requestData;
    }

    public void setResourceId(String resourceId) {
        mResourceId = resourceId;
    }

    /**
     * Overrides any type an only-share setter chose, but a later only-share setter overrides this
     * in turn.
     */
    public void setShareContentType(TTShareContentType shareContentType) {
        mShareContentType = shareContentType;
    }

    public void setShareStrategy(@NonNull String shareStrategy) {
        mShareStrategy = shareStrategy;
    }

    public void setShareType(TTShareItemType shareType) {
        mShareType = shareType;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Writes mImageUrl, the same field as setImageUrl; whichever of the two runs later keeps its
     * value.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        mImageUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTokenShareInfo(TTTokenShareInfo tokenShareInfo) {
        mTokenShareInfo = tokenShareInfo;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public void setWBExtra(TTWBExtra wbExtra) {
        mWBExtra = wbExtra;
    }

    /**
     * Builds a debug description by plain string concatenation, with string fields wrapped in
     * single quotes and null fields printed as null. The Bitmap, callback and JSON fields appear
     * through their own toString, so no pixel data is included.
     */
    @Override
    public String toString() {
        return "TTShareModel{" +
                "mShareType=" + mShareType +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mIsVideo=" + mIsVideo +
                ", mQrcodeImageUrl='" + mQrcodeImageUrl + '\'' +
                ", mHiddenImageUrl='" + mHiddenImageUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mTargetUrl='" + mTargetUrl + '\'' +
                ", mText='" + mText + '\'' +
                ", mShareStrategy='" + mShareStrategy + '\'' +
                ", mTokenShareInfo=" + mTokenShareInfo +
                ", mImage=" + mImage +
                ", mIsOnlyShareImage=" + mIsOnlyShareImage +
                ", mIsOnlyShareText=" + mIsOnlyShareText +
                ", mIsOnlyShareVideo=" + mIsOnlyShareVideo +
                ", mIsOnlyShareH5=" + mIsOnlyShareH5 +
                ", mEventCallBack=" + mEventCallBack +
                ", mExtraParams='" + mExtraParams + '\'' +
                ", mHashTag=" + mHashTag +
                ", mDyMicroAppInfo=" + mDyMicroAppInfo +
                ", mDyAnchorAppInfo=" + mDyAnchorAppInfo +
                ", mRequestData=" + mRequestData +
                ", mPanelId='" + mPanelId + '\'' +
                ", mIsDisableGetShareInfo=" + mIsDisableGetShareInfo +
                ", mIsForceUpdate=" + mIsForceUpdate +
                ", mResourceId='" + mResourceId + '\'' +
                ", mShareContentType=" + mShareContentType +
                '}';
    }

    /**
     * Private, so code outside this class can get an instance only through Builder.
     */
    private TTShareModel() {

    }

    /**
     * Each Builder wraps one model created in its constructor. Every setter writes that model's
     * field directly and returns the Builder so calls can be chained.
     */
    public static class Builder {
        private TTShareModel shareModel;

        public Builder() {
            shareModel = new TTShareModel();
        }
        /**
         * Returns the same instance every time rather than a copy. A setter called after build()
         * therefore changes the model already returned, and two build() calls yield one shared
         * object.
         */
        public TTShareModel build() {
            return shareModel;
        }
        public Builder setEventCallBack(TTShareEventCallback eventCallBack) {
            shareModel.mEventCallBack = eventCallBack;
            return this;
        }

        public Builder setExtraParams(String extraParams) {
            shareModel.mExtraParams = extraParams;
            return this;
        }


        /**
         * Stores the given list reference directly, so the built model sees any later changes the
         * caller makes to that list.
         */
        public Builder setHashTag(ArrayList<String> mHashTag) {
            shareModel.mHashTag = mHashTag;
            return this;
        }

        public Builder setHiddenImageUrl(String hiddenImageUrl) {
            shareModel.mHiddenImageUrl = hiddenImageUrl;
            return this;
        }

        public Builder setImage(Bitmap image) {
            shareModel.mImage = image;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            shareModel.mImageUrl = imageUrl;
            return this;
        }

        public Builder setIsDisableGetShareInfo(boolean isDisableGetShareInfo) {
            shareModel.mIsDisableGetShareInfo = isDisableGetShareInfo;
            return this;
        }

        public Builder setIsForceUpdate(boolean isForceUpdate) {
            shareModel.mIsForceUpdate = isForceUpdate;
            return this;
        }

        /**
         * Assigns H5 unconditionally, like the other only-share setters, so the last of them
         * decides the content type. For example, setIsOnlyShareImage(true) then
         * setIsOnlyShareH5(true) leaves the type as H5 with both flags true.
         */
        public Builder setIsOnlyShareH5(boolean isOnlyShareH5) {
            shareModel.mIsOnlyShareH5 = isOnlyShareH5;
            shareModel.mShareContentType = TTShareContentType.H5;
            return this;
        }

        /**
         * The type becomes IMAGE even for false, so passing false cannot undo an earlier
         * setIsOnlyShareVideo or setIsOnlyShareText.
         */
        public Builder setIsOnlyShareImage(boolean isOnlyShareImage) {
            shareModel.mIsOnlyShareImage = isOnlyShareImage;
            shareModel.mShareContentType = TTShareContentType.IMAGE;
            return this;
        }

        public Builder setIsOnlyShareText(boolean isOnlyShareText) {
            shareModel.mIsOnlyShareText = isOnlyShareText;
            shareModel.mShareContentType = TTShareContentType.TEXT;
            return this;
        }

        /**
         * Sets VIDEO whatever the argument, replacing any type chosen by an earlier call.
         */
        public Builder setIsOnlyShareVideo(boolean isOnlyShareVideo) {
            shareModel.mIsOnlyShareVideo = isOnlyShareVideo;
            shareModel.mShareContentType = TTShareContentType.VIDEO;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            shareModel.mTargetUrl = linkUrl;
            return this;
        }

        public Builder setPanelId(String panelId) {
            shareModel.mPanelId = panelId;
            return this;
        }

        public Builder setQrcodeImageUrl(String qrcodeImageUrl) {
            shareModel.mQrcodeImageUrl = qrcodeImageUrl;
            return this;
        }

        public Builder setRequestData(JSONObject requestData) {
            shareModel.mRequestData = requestData;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            shareModel.mResourceId = resourceId;
            return this;
        }

        /**
         * Overrides whatever an earlier only-share setter chose; a later only-share setter
         * replaces this value again.
         */
        public Builder setShareContentType(TTShareContentType shareContentType) {
            shareModel.mShareContentType = shareContentType;
            return this;
        }

        /**
         * The annotation does not stop null at runtime; the value is stored unchecked.
         */
        public Builder setShareStrategy(@NonNull String shareStrategy) {
            shareModel.mShareStrategy = shareStrategy;
            return this;
        }

        public Builder setShareType(TTShareItemType shareType) {
            shareModel.mShareType = shareType;
            return this;
        }

        public Builder setTTDYAnchorAppInfo(TTDYAnchorAppInfo dyAnchorAppInfo) {
            shareModel.mDyAnchorAppInfo = dyAnchorAppInfo;
            return this;
        }

        public Builder setTTDYMicroAppInfo(TTDYMicroAppInfo dyMicroAppInfo) {
            shareModel.mDyMicroAppInfo = dyMicroAppInfo;
            return this;
        }

        public Builder setText(String text) {
            shareModel.mText = text;
            return this;
        }

        /**
         * Writes the same field as setImageUrl, so only the later of the two calls survives in the
         * built model.
         */
        public Builder setThumbnailUrl(String thumbnailUrl) {
            shareModel.mImageUrl = thumbnailUrl;
            return this;
        }

        public Builder setTitle(String title) {
            shareModel.mTitle = title;
            return this;
        }

        public Builder setTokenShareInfo(TTTokenShareInfo tokenShareInfo) {
            shareModel.mTokenShareInfo = tokenShareInfo;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            shareModel.mVideoUrl = videoUrl;
            return this;
        }

        public Builder setWBExtra(TTWBExtra wbExtra) {
            shareModel.mWBExtra = wbExtra;
            return this;
        }
    }
}
