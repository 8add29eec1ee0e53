package com.bytedance.geckox.statistic;

import android.content.Context;

import com.bytedance.geckox.interceptors.ActiveSingleFileInterceptor;
import com.bytedance.geckox.interceptors.CheckMD5Interceptor;
import com.bytedance.geckox.interceptors.CheckUpdateInterceptor;
import com.bytedance.geckox.interceptors.DownloadInterceptor;
import com.bytedance.geckox.interceptors.FileTypeBranchInterceptor;
import com.bytedance.geckox.interceptors.MergeInterceptor;
import com.bytedance.geckox.interceptors.UnzipInterceptor;
import com.bytedance.geckox.model.Common;
import com.bytedance.pipeline.Chain;

/**
 * Hooks the statistics listeners onto the update steps, once per process.
 */
public class StatisticHelper {
    private static boolean sAdded;

    public static synchronized void addStatisticEventListener(Context context, Common common) {
        if (sAdded) {
            return;
        }
        sAdded = true;
        Chain.addEventListener(CheckUpdateInterceptor.class, UpdateListeners.uploadStatisticListener(context, common));
        Chain.addEventListener(FileTypeBranchInterceptor.class, UpdateListeners.updateChannelListener(common));
        Chain.addEventListener(DownloadInterceptor.Full.class, UpdateListeners.downloadFullListener(context));
        Chain.addEventListener(CheckMD5Interceptor.Full.class, UpdateListeners.checkFullMD5Listener());
        Chain.addEventListener(UnzipInterceptor.Full.class, UpdateListeners.unzipFullListener());
        Chain.addEventListener(ActiveSingleFileInterceptor.Full.class, UpdateListeners.activeFullSingleFileListener());
        Chain.addEventListener(DownloadInterceptor.Patch.class, UpdateListeners.downloadPatchListener(context));
        Chain.addEventListener(CheckMD5Interceptor.Patch.class, UpdateListeners.checkPatchMD5Listener());
        Chain.addEventListener(MergeInterceptor.class, UpdateListeners.mergeListener());
        Chain.addEventListener(CheckMD5Interceptor.Merged.class, UpdateListeners.checkMergedMD5Listener());
        Chain.addEventListener(UnzipInterceptor.Merged.class, UpdateListeners.unzipMergedListener());
        Chain.addEventListener(ActiveSingleFileInterceptor.Merged.class, UpdateListeners.activeMergedSingleFileListener());
    }
}
