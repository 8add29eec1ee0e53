/*
 * Wraps Glide to load network URLs, local files, resources and drawables into ImageViews,
 * optionally cropped to a circle or to rounded corners. URL loads go through GlideUrlNoQuery, so
 * cache entries are keyed without the query string. URL and drawable loads fall back to a default
 * placeholder when none is given. Each loader catches any Throwable and only logs it, so failures
 * never reach the caller.
 */
package com.jalrofen.together.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoader {
    private static final String tag = CommonUtil.addAppPrefix("ImgLoader");

    /**
     * Downloads the image, or reuses Glide's disk cache, and returns the cached file's absolute
     * path. submit().get() blocks the calling thread until that finishes. On any failure the error
     * is logged and an empty string is returned, so callers must test for emptiness, not null.
     */
    public static String getImageCachePath(Context context, String url) {
        String imagePath = "";
        try {
            File cacheFile = Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get();
            imagePath = cacheFile.getAbsolutePath();
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "getImageCachePath", e);
        }
        return imagePath;
    }

    public static int getDefaultPlaceholder() {
        // drawable resource id of the default placeholder
        return 2131231047;
    }

    public static void loadCircleImage(Context context, ImageView imageView, String imageUrl, @DrawableRes int placeholderRes) {
        try {
            // A placeholder of zero or below means none was given and is replaced by the default.
            // Since the default is positive, the later greater-than-zero checks then pass.
            if (placeholderRes <= 0) {
                placeholderRes = getDefaultPlaceholder();
            }
            // An empty or null URL shows the placeholder directly and returns before any Glide
            // request is made.
            if (TextUtils.isEmpty(imageUrl)) {
                if (placeholderRes > 0) {
                    imageView.setImageResource(placeholderRes);
                }
                return;
            }

            // The circle crop and the placeholder share one options object, so both apply to the
            // same request.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            if (placeholderRes > 0) {
                options = options.placeholder(placeholderRes);
            }
            GlideUrl glideUrl = new GlideUrlNoQuery(imageUrl);
            Glide.with(context)
                    .load(glideUrl)
                    .apply(options)
                    .into(imageView);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadCircleImage", e);
        }
    }

    /**
     * Loads a local file cropped to a circle. A missing path or a non-existent file returns
     * without touching the view. With forceLatest both the disk and memory caches are bypassed, so
     * a file overwritten at the same path shows its new content.
     */
    public static void loadCircleImageFile(Context context, ImageView imageView, String fullFilePath, boolean forceLatest) {
        try {
            if (TextUtils.isEmpty(fullFilePath)) {
                return;
            }
            File file = new File(fullFilePath);
            if (!file.exists()) {
                return;
            }

            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            if (forceLatest) {
                Glide.with(context)
                        .load(file)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .apply(options)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(file)
                        .apply(options)
                        .into(imageView);
            }

        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadImageFile", e);
        }
    }

    public static void loadResImage(Context context, ImageView imageView, @DrawableRes int resId) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadImage", e);
        }
    }

    /**
     * Passes zero, which the callee turns into the default placeholder.
     */
    public static void loadDrawable(Context context, ImageView imageView, Drawable drawable) {
        loadDrawableWithPlaceholder(context, imageView, drawable, 0);
    }

    public static void loadDrawableWithPlaceholder(Context context, ImageView imageView, Drawable drawable, @DrawableRes int placeholderRes) {
        try {
            if (placeholderRes <= 0) {
                placeholderRes = getDefaultPlaceholder();
            }
            RequestBuilder<Drawable> builder = Glide.with(context).load(drawable);
            if (placeholderRes > 0) {
                builder = builder.apply(RequestOptions.placeholderOf(placeholderRes));
            }
            builder.into(imageView);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadImage", e);
        }
    }

    /**
     * loadImage passes placeholder 0 to loadImageWithPlaceholder, which passes a null listener on
     * to loadImageWithListener, where the request is built.
     */
    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadImageWithPlaceholder(context, imageView, imageUrl, 0);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String imageUrl, @DrawableRes int placeholderRes) {
        loadImageWithListener(context, imageView, imageUrl, placeholderRes, null);
    }

    public static void loadImageWithListener(Context context, ImageView imageView, String imageUrl, @DrawableRes int placeholderRes, RequestListener<Drawable> listener) {
        try {
            if (placeholderRes <= 0) {
                placeholderRes = getDefaultPlaceholder();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                if (placeholderRes > 0) {
                    imageView.setImageResource(placeholderRes);
                }
                return;
            }

            GlideUrl glideUrl = new GlideUrlNoQuery(imageUrl);
            RequestBuilder<Drawable> builder = Glide.with(context).load(glideUrl);
            if (placeholderRes > 0) {
                builder = builder.apply(RequestOptions.placeholderOf(placeholderRes));
            }
            // The listener is attached only when non-null, so callers without one get a plain
            // load.
            if (listener != null) {
                builder = builder.listener(listener);
            }
            builder.into(imageView);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadImage", e);
        }
    }

    public static void loadFileImage(Context context, ImageView imageView, String fullFilePath) {
        loadFileImageCached(context, imageView, fullFilePath, false);
    }

    /**
     * Loads a local file without a transform. When isCached is true, both of Glide's caches are
     * skipped and the file is decoded afresh on each call. When false, Glide's normal caching
     * applies.
     */
    public static void loadFileImageCached(Context context, ImageView imageView, String fullFilePath, boolean isCached) {
        try {
            if (TextUtils.isEmpty(fullFilePath)) {
                return;
            }
            File file = new File(fullFilePath);
            if (!file.exists()) {
                return;
            }
            if (isCached) {
                Glide.with(context)
                        .load(file)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(file)
                        .into(imageView);
            }

        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadImageFile", e);
        }
    }

    /**
     * Takes its context from the ImageView and returns early on a null view, a null context, an
     * empty path or a missing file.
     */
    public static void loadRoundedImageFile(ImageView imageView, String fullFilePath, int radius) {
        try {
            if (TextUtils.isEmpty(fullFilePath)
                    || imageView == null
                    || imageView.getContext() == null) {
                return;
            }
            File file = new File(fullFilePath);
            if (!file.exists()) {
                return;
            }

            // The radius goes straight to RoundedCorners, which rounds the loaded bitmap by that
            // many pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
            Glide.with(imageView.getContext())
                    .load(file)
                    .apply(options)
                    .into(imageView);

        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadImageFile", e);
        }
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String imageUrl, int cornerRadius) {
        loadRoundedImageWithPlaceholder(context, imageView, imageUrl, cornerRadius, 0);
    }

    /**
     * Follows the same flow as loadCircleImage, with a RoundedCorners transform of cornerRadius
     * pixels in place of the circle crop.
     */
    public static void loadRoundedImageWithPlaceholder(Context context, ImageView imageView, String imageUrl, int cornerRadius, @DrawableRes int placeholderRes) {
        try {
            if (placeholderRes <= 0) {
                placeholderRes = getDefaultPlaceholder();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                if (placeholderRes > 0) {
                    imageView.setImageResource(placeholderRes);
                }
                return;
            }

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
            if (placeholderRes > 0) {
                options = options.placeholder(placeholderRes);
            }
            GlideUrl glideUrl = new GlideUrlNoQuery(imageUrl);
            Glide.with(context)
                    .load(glideUrl)
                    .apply(options)
                    .into(imageView);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(tag, "loadRoundedCornerImage", e);
        }
    }


    /**
     * A GlideUrl whose cache key ends before the first '?'. URLs that differ only in their query
     * parameters therefore share memory and disk cache entries.
     */
    public static class GlideUrlNoQuery extends GlideUrl {

        public GlideUrlNoQuery(String url) {
            super(url);
        }

        @Override
        public String getCacheKey() {
            String orginalKey = super.getCacheKey();
            if (orginalKey == null) {
                return null;
            }

            // Example: the key 'img/a.png?sig=1' becomes 'img/a.png'. A '?' at index 0 fails the
            // greater-than-zero check, so that key is kept whole, as is any key without '?'.
            int startIndex = orginalKey.indexOf("?");  // 找到问号的位置
            if (startIndex > 0) {
                return orginalKey.substring(0, startIndex);  // 截取字符串
            }
            return orginalKey;  // 返回原始字符串
        }

    }
}
