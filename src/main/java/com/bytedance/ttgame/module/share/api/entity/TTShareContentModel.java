/*
 * Describes one piece of share content: text, links, images, video, a content-type filter and
 * per-target extras. The constructor is private, so instances come only from the nested Builder.
 * Its setImageUrl and setVideoUrl sort each string into a URL field or a local-path field using
 * FileUtils.INSTANCE.isUrl. After building, the outer setters can still change most fields, and
 * the getters read them back.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.share.api.utils.FileUtils;

public class TTShareContentModel {
    /**
     * Selected share target, which starts as null because it has no default.
     */
    private TTShareItemType mShareType;
    /**
     * Defaults to ALL (value 9), so a model built without setShareContentType accepts every
     * content kind.
     */
    private TTShareContentType mShareContentType = TTShareContentType.ALL;
    private String mImageUrl;//图片URL
    /**
     * Local image location, set by Builder.setImagePath or by Builder.setImageUrl when its
     * argument is not judged a URL; the outer class has a getter but no setter for it.
     */
    private String mImagePath;
    private Bitmap mThumbImage;//缩略图
    private String mVideoUrl;//视频URL
    /**
     * Local video location, set by Builder.setVideoPath or by Builder.setVideoUrl when its
     * argument is not judged a URL; there is no outer setter.
     */
    private String mVideoPath;
    private String mTitle;//分享标题
    private String mWebPageUrl; //分享链接
    private String mDesc;//分享内容描述
    private Bitmap mImage;
    /**
     * Reachable only through Builder.setImageCode; the outer class exposes just a getter.
     */
    private String mImageCode;

    //抖音
    private TTShareDouYinExtendModel mShareDouYinExtendModel;

    //新浪微博
    private TTWBExtra mWBExtra;

    public String getDesc() {
        return mDesc;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public String getImageCode() {
        return mImageCode;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public TTShareContentType getShareContentType() {
        return mShareContentType;
    }

    /**
     * When no extend model is set, this returns a new empty instance on each call without storing
     * it. Callers never get null, but changes made to that returned object are lost.
     */
    public TTShareDouYinExtendModel getShareDouYinExtendModel() {
        if (this.mShareDouYinExtendModel == null) {
            return new TTShareDouYinExtendModel();
        }
        return mShareDouYinExtendModel;
    }

    public TTShareItemType getShareType() {
        return mShareType;
    }

    public Bitmap getThumbImage() {
        return mThumbImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public TTWBExtra getWBExtra() {
        return mWBExtra;
    }

    public String getWebPageUrl() {
        return mWebPageUrl;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    /**
     * Unlike Builder.setImageUrl, this stores the string as given with no URL test, so a local
     * path passed here ends up in mImageUrl.
     */
    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setShareContentType(TTShareContentType mShareContentType) {
        this.mShareContentType = mShareContentType;
    }

    public void setShareDouYinExtendModel(TTShareDouYinExtendModel mShareDouYinExtendModel) {
        this.mShareDouYinExtendModel = mShareDouYinExtendModel;
    }

    public void setShareType(TTShareItemType mShareType) {
        this.mShareType = mShareType;
    }

    public void setThumbImage(Bitmap mThumbImage) {
        this.mThumbImage = mThumbImage;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Stores the string directly, with no routing to mVideoPath as Builder.setVideoUrl does.
     */
    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public void setWBExtra(TTWBExtra mWBExtra) {
        this.mWBExtra = mWBExtra;
    }

    public void setWebPageUrl(String mWebPageUrl) {
        this.mWebPageUrl = mWebPageUrl;
    }

    @Override
    public String toString() {
        // Prints the raw mShareDouYinExtendModel field, so an unset one shows null rather than the
        // empty instance the getter returns; bitmaps print through their own toString.
        return "TTShareContentModel{" +
            "mShareType=" + mShareType +
            ", mShareContentType=" + mShareContentType +
            ", mImageUrl='" + mImageUrl + '\'' +
            ", mImagePath='" + mImagePath + '\'' +
            ", mThumbImage=" + mThumbImage +
            ", mVideoUrl='" + mVideoUrl + '\'' +
            ", mVideoPath='" + mVideoPath + '\'' +
            ", mTitle='" + mTitle + '\'' +
            ", mWebPageUrl='" + mWebPageUrl + '\'' +
            ", mDesc='" + mDesc + '\'' +
            ", mImage=" + mImage +
            ", mImageCode='" + mImageCode + '\'' +
            ", mShareDouYinExtendModel=" + mShareDouYinExtendModel +
            ", mWBExtra=" + mWBExtra +
            '}';
    }

    /**
     * Writes straight into a single model created along with the builder. Calling build twice
     * returns that same object, and setters called after build still change it.
     */
    public static class Builder {
        private TTShareContentModel mShareContentModel = new TTShareContentModel();
        public TTShareContentModel build() {
            return mShareContentModel;
        }

        public Builder setDesc(String desc) {
            this.mShareContentModel.mDesc = desc;
            return this;
        }

        public Builder setImage(Bitmap image) {
            this.mShareContentModel.mImage = image;
            return this;
        }

        public Builder setImageCode(String imageCode) {
            this.mShareContentModel.mImageCode = imageCode;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.mShareContentModel.mImagePath = imagePath;
            return this;
        }

        /**
         * Routes by FileUtils.INSTANCE.isUrl: a value judged a URL fills mImageUrl, anything else
         * fills mImagePath. The other field is left untouched, and a later call overwrites an
         * earlier setImagePath.
         */
        public Builder setImageUrl(String imageUrl) {
            if (FileUtils.INSTANCE.isUrl(imageUrl)) {
                this.mShareContentModel.mImageUrl = imageUrl;
            } else {
                this.mShareContentModel.mImagePath = imageUrl;
            }
            return this;
        }

        public Builder setShareContentType(TTShareContentType shareContentType) {
            this.mShareContentModel.mShareContentType = shareContentType;
            return this;
        }

        public Builder setShareDouYinExtendModel(TTShareDouYinExtendModel shareDouYinExtendModel) {
            this.mShareContentModel.mShareDouYinExtendModel = shareDouYinExtendModel;
            return this;
        }

        public Builder setShareType(TTShareItemType shareType) {
            this.mShareContentModel.mShareType = shareType;
            return this;
        }

        public Builder setThumbImage(Bitmap thumbImage) {
            this.mShareContentModel.mThumbImage = thumbImage;
            return this;
        }

        public Builder setTitle(String title) {
            this.mShareContentModel.mTitle = title;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.mShareContentModel.mVideoPath = videoPath;
            return this;
        }

        /**
         * Same routing as setImageUrl: a URL goes to mVideoUrl and anything else to mVideoPath.
         * Between this and setVideoPath, the later call decides the path field.
         */
        public Builder setVideoUrl(String videoUrl) {
            if (FileUtils.INSTANCE.isUrl(videoUrl)) {
                this.mShareContentModel.mVideoUrl = videoUrl;
            } else {
                this.mShareContentModel.mVideoPath = videoUrl;
            }
            return this;
        }

        public Builder setWBExtra(TTWBExtra extra) {
            this.mShareContentModel.mWBExtra = extra;
            return this;
        }

        public Builder setWebPageUrl(String webPageUrl) {
            this.mShareContentModel.mWebPageUrl = webPageUrl;
            return this;
        }
    }

    /**
     * Private, so only the nested Builder can create instances.
     */
    private TTShareContentModel() {
    }
}
