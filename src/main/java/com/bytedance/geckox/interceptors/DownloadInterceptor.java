package com.bytedance.geckox.interceptors;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;

/**
 * Downloads the url into the temporary directory and hands the file on.
 */
public abstract class DownloadInterceptor extends Interceptor<Pair<Uri, UpdatePackage>, Pair<File, UpdatePackage>> {
    private final File mTmpDir;
    private final INetWork mNetWork;
    private final String mSuffix;

    DownloadInterceptor(File tmpDir, INetWork netWork, String suffix) {
        mTmpDir = tmpDir;
        mNetWork = netWork;
        mSuffix = suffix;
    }

    @Override
    protected Object intercept(Chain<Pair<File, UpdatePackage>> chain, Pair<Uri, UpdatePackage> input) throws Throwable {
        UpdatePackage updatePackage = input.second;
        File file = new File(mTmpDir, updatePackage.getAccessKey() + "_" + updatePackage.getChannel() + "_" + updatePackage.getVersion() + mSuffix);
        mNetWork.downloadFile(input.first.toString(), file);
        return chain.proceed(new Pair<>(file, updatePackage));
    }

    public static class Full extends DownloadInterceptor {
        public Full(File tmpDir, INetWork netWork) {
            super(tmpDir, netWork, ".full");
        }
    }

    public static class Patch extends DownloadInterceptor {
        public Patch(File tmpDir, INetWork netWork) {
            super(tmpDir, netWork, ".patch");
        }
    }
}
