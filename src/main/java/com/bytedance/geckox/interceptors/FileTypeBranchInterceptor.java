package com.bytedance.geckox.interceptors;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.utils.ResUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the steps for one package: a patch against the package on the device when the server
 * offers one (falling back to the full package if that fails), else the full package; ending in
 * an unzip for zip packages or a file move for single files.
 */
public class FileTypeBranchInterceptor extends Interceptor<UpdatePackage, UpdatePackage> {
    private final File mRootDir;
    private final File mTmpDir;
    private final INetWork mNetWork;

    public FileTypeBranchInterceptor(File rootDir, INetWork netWork) {
        mRootDir = rootDir;
        mTmpDir = new File(rootDir, ".tmp");
        mNetWork = netWork;
    }

    @Override
    protected Object intercept(Chain<UpdatePackage> chain, UpdatePackage updatePackage) throws Throwable {
        mTmpDir.mkdirs();
        boolean zip = updatePackage.getPackageType() == UpdatePackage.PACKAGE_TYPE_ZIP;
        if (updatePackage.getPatch() != null && ResUtils.activePackage(mRootDir, updatePackage).isFile()) {
            try {
                return chain.proceedWith(Arrays.asList(
                        new RetryPatchDownloadInterceptor(),
                        new DownloadInterceptor.Patch(mTmpDir, mNetWork),
                        new CheckMD5Interceptor.Patch(),
                        new MergeInterceptor(mRootDir, mTmpDir),
                        new CheckMD5Interceptor.Merged(),
                        zip ? new UnzipInterceptor.Merged(mRootDir, mTmpDir) : new ActiveSingleFileInterceptor.Merged(mRootDir, mTmpDir)), updatePackage);
            } catch (Throwable patchFailed) {
                // the full package still brings the channel up to date
            }
        }
        List<Interceptor<?, ?>> full = Arrays.<Interceptor<?, ?>>asList(
                new RetryFullDownloadInterceptor(),
                new DownloadInterceptor.Full(mTmpDir, mNetWork),
                new CheckMD5Interceptor.Full(),
                zip ? new UnzipInterceptor.Full(mRootDir, mTmpDir) : new ActiveSingleFileInterceptor.Full(mRootDir, mTmpDir));
        return chain.proceedWith(full, updatePackage);
    }
}
