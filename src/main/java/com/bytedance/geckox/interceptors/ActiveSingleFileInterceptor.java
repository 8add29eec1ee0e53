package com.bytedance.geckox.interceptors;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.ResUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;
import java.io.IOException;

/**
 * Makes a single-file package the channel's active version, stored under its file name.
 */
public abstract class ActiveSingleFileInterceptor extends Interceptor<Pair<File, UpdatePackage>, UpdatePackage> {
    private final File mRootDir;
    private final File mTmpDir;

    ActiveSingleFileInterceptor(File rootDir, File tmpDir) {
        mRootDir = rootDir;
        mTmpDir = tmpDir;
    }

    @Override
    protected Object intercept(Chain<UpdatePackage> chain, Pair<File, UpdatePackage> input) throws Throwable {
        UpdatePackage updatePackage = input.second;
        File staged = new File(mTmpDir, input.first.getName() + ".dir");
        ResUtils.delete(staged);
        staged.mkdirs();
        if (!input.first.renameTo(new File(staged, updatePackage.getFileName()))) {
            throw new IOException("move failed: " + input.first);
        }
        ResUtils.activate(mRootDir, updatePackage, staged);
        return chain.proceed(updatePackage);
    }

    public static class Full extends ActiveSingleFileInterceptor {
        public Full(File rootDir, File tmpDir) {
            super(rootDir, tmpDir);
        }
    }

    public static class Merged extends ActiveSingleFileInterceptor {
        public Merged(File rootDir, File tmpDir) {
            super(rootDir, tmpDir);
        }
    }
}
