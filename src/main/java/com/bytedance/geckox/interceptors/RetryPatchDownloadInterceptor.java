package com.bytedance.geckox.interceptors;

import com.bytedance.geckox.model.UpdatePackage;

/**
 * The patch's urls in turn.
 */
public class RetryPatchDownloadInterceptor extends RetryFullDownloadInterceptor {
    @Override
    protected UpdatePackage.Package packageOf(UpdatePackage updatePackage) {
        return updatePackage.getPatch();
    }
}
