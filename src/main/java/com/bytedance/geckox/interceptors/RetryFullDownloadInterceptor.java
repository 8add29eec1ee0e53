package com.bytedance.geckox.interceptors;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.IOException;
import java.util.List;

/**
 * Runs the download and the steps after it with each of the package's urls in turn, until one
 * run succeeds; fails with the last failure.
 */
public class RetryFullDownloadInterceptor extends Interceptor<UpdatePackage, Pair<Uri, UpdatePackage>> {

    protected UpdatePackage.Package packageOf(UpdatePackage updatePackage) {
        return updatePackage.getFullPackage();
    }

    @Override
    protected Object intercept(Chain<Pair<Uri, UpdatePackage>> chain, UpdatePackage updatePackage) throws Throwable {
        UpdatePackage.Package pkg = packageOf(updatePackage);
        List<String> urls = pkg == null ? null : pkg.getUrlList();
        Throwable last = new IOException("no download url for " + updatePackage.getChannel());
        for (String url : urls != null ? urls : java.util.Collections.<String>emptyList()) {
            try {
                return chain.proceed(new Pair<>(Uri.parse(url), updatePackage));
            } catch (Throwable e) {
                last = e;
            }
        }
        throw last;
    }
}
