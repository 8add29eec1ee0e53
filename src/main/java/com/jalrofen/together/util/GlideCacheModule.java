package com.jalrofen.together.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * Glide module that places the disk cache in a "glide_cache" folder under the external cache
 * directory, or under the internal cache directory when external storage is unavailable.
 */
public class GlideCacheModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        File baseDir = context.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        File cacheDir = new File(baseDir, "glide_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String cachePath = cacheDir.getAbsolutePath();
        HamletLogUtil.d("GlideCacheModule",  "applyOptions:" +cachePath);
        // Size cap 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB). Least recently used entries
        // are evicted beyond it.
        builder.setDiskCache(new DiskLruCacheFactory(cachePath, 100* 1024 * 1024));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
