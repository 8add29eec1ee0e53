/*
 * Records timing and outcome statistics for a package update pipeline by building event listeners
 * that hook into its download, MD5 check, patch merge and unzip stages. Each stage listener reads
 * the UpdatePackage from the output of either the patch or the full download retry interceptor. It
 * uses that package's channel to find the ChannelUpdateData inside the StatisticDataManager record
 * for the current pipeline id, then writes success flags, uptime timestamps and failure messages
 * into it. The download listeners' start callbacks fill in the record (URLs, ids, request
 * metadata), and the end and exception callbacks of later stages add the results. Two upload
 * listeners then send either one channel's data or the whole pipeline record through
 * UploadStatistic.
 */
package com.bytedance.geckox.statistic;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.geckox.interceptors.FileTypeBranchInterceptor;
import com.bytedance.geckox.interceptors.RetryFullDownloadInterceptor;
import com.bytedance.geckox.interceptors.RetryPatchDownloadInterceptor;
import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.statistic.model.ChannelUpdateData;
import com.bytedance.geckox.statistic.model.StatisticModel;
import com.bytedance.geckox.utils.NetUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.listener.EventListener;

/**
 * Holder of static factory methods. Each call returns a fresh anonymous listener that keeps no
 * state of its own, so all collected data lives in StatisticDataManager, looked up first by
 * pipeline id and then by channel.
 */
class UpdateListeners {

    /**
     * Tracks the unzip of a merged patch result. The pipeline-end callback marks success, and both
     * exception callbacks mark failure with the exception message. The channel comes from the
     * output of the patch download retry interceptor.
     */
    static EventListener unzipMergedListener() {

        return new EventListener() {
            @Override
            public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
                super.onPipelineEnd(chain, interceptor);

                // The output is a (download Uri, UpdatePackage) pair; here only its second element
                // is used, to get the channel name.
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                // Looks up this pipeline's statistic record by the interceptor's pipeline id, then
                // the entry for the channel, so data for different channels stays in separate
                // objects.
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergedUnZipSuccess = true;
                // uptimeMillis counts milliseconds since boot, not including deep sleep, so these
                // end stamps are only meaningful as differences against other stamps from the same
                // clock.
                channelData.patchMergedUnZipEnd = SystemClock.uptimeMillis();
            }

            // Adds nothing beyond the base behaviour; the success stamp for this stage is taken in
            // the pipeline-end callback instead.
            @Override
            public <T> void onEnd(final Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
            }

            // Failure of the interceptor itself: marks the merged unzip as failed, keeps the
            // exception message (null if the throwable has none) and stamps the end time.
            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergedUnZipSuccess = false;
                channelData.patchedUnZipFailedReason = e.getMessage();
                channelData.patchMergedUnZipEnd = SystemClock.uptimeMillis();
            }

            // Same three fields as onException, written for an exception reported through the
            // chain; if both callbacks fire, the values from the later one remain.
            @Override
            public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onChainException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergedUnZipSuccess = false;
                channelData.patchMergedUnZipEnd = SystemClock.uptimeMillis();
                channelData.patchedUnZipFailedReason = e.getMessage();
            }
        };
    }

    /**
     * Full-package counterpart of unzipMergedListener: records success, end time and failure
     * reason of unzipping a full download, with the channel taken from the full download retry
     * interceptor's output instead of the patch one.
     */
    static EventListener unzipFullListener() {
        return new EventListener() {
            @Override
            public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
                super.onPipelineEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullUnZipSuccess = true;
                channelData.fullUnZipEnd = SystemClock.uptimeMillis();
            }

            // Failure paths store fullUnZipFailedReason; the success path does not clear it.
            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullUnZipSuccess = false;
                channelData.fullUnZipEnd = SystemClock.uptimeMillis();
                channelData.fullUnZipFailedReason = e.getMessage();
            }

            @Override
            public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onChainException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullUnZipSuccess = false;
                channelData.fullUnZipEnd = SystemClock.uptimeMillis();
                channelData.fullUnZipFailedReason = e.getMessage();
            }
        };
    }

    /**
     * Records the outcome of checking the merged file's MD5. It writes patchMergeSuccess and
     * patchMergeFailedReason, the same fields mergeListener writes, plus its own
     * patchMergedCheckEnd stamp, so whichever of the two listeners fires last decides the stored
     * patchMergeSuccess.
     */
    static EventListener checkMergedMD5Listener() {
        return new EventListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergeSuccess = true;
                channelData.patchMergedCheckEnd = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergeSuccess = false;
                channelData.patchMergedCheckEnd = SystemClock.uptimeMillis();
                channelData.patchMergeFailedReason = e.getMessage();
            }
        };
    }


    /**
     * Records success or failure of the downloaded patch's MD5 check, with the channel taken from
     * the patch download retry interceptor's output.
     */
    static EventListener checkPatchMD5Listener() {
        return new EventListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                // patchMD5CheckEnd is stamped here and in onException below.
                channelData.patchMD5CheckSuccess = true;
                channelData.patchMD5CheckEnd = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMD5CheckSuccess = false;
                channelData.patchMD5CheckEnd = SystemClock.uptimeMillis();
                channelData.patchMD5CheckFailedReason = e.getMessage();
            }
        };
    }

    /**
     * Fills in the channel record when a patch download starts and tracks the result of each
     * attempt. The Context is captured so onStart can read the current network state.
     */
    static EventListener downloadPatchListener(final Context context) {
        return new EventListener() {
            @Override
            public <T> void onStart(Chain<T> chain, Interceptor interceptor) {
                super.onStart(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                // Request metadata shared by the whole pipeline. The casts expect Integer, Integer
                // and String under these keys; a value of another type throws ClassCastException
                // here.
                channelData.reqType = (Integer) chain.getPipelineData("req_type");
                channelData.syncTaskId = (Integer) chain.getPipelineData("sync_task_id");
                channelData.apiVersion = (String) chain.getPipelineData("api_version");

                // first is the download Uri. Its string form is stored here, and onException also
                // puts it in each failure record.
                channelData.patchDownloadUrl = out.first.toString();
                // Network state is sampled once, when the download starts, not when it ends or
                // fails.
                channelData.ac = NetUtils.getNetworkState(context);
                // Start stamp that onException subtracts from its end stamp to get how long an
                // attempt took.
                channelData.patchDownloadStart = SystemClock.uptimeMillis();
                // Both the patch id and the full package id are stored, so the record carries both
                // for this channel.
                channelData.patchId = out.second.getPatch().getId();
                channelData.fullId = out.second.getFullPackage().getId();
                channelData.channel = out.second.getChannel();
            }

            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchDownloadSuccess = true;
                channelData.patchDownloadEnd = SystemClock.uptimeMillis();
            }

            // Each failure appends a DownloadFailRecords entry rather than overwriting one, so
            // repeated failures for the same channel accumulate in patchDownloadFailed.
            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                String url = out.first.toString();
                channelData.patchDownloadSuccess = false;
                channelData.patchDownloadEnd = SystemClock.uptimeMillis();
                // Attempt duration in milliseconds. For example, patchDownloadStart 12000 and
                // patchDownloadEnd 12450 give a costTime of 450.
                long costTime = channelData.patchDownloadEnd - channelData.patchDownloadStart;
                StatisticModel.PackageStatisticModel.DownloadFailRecords records =
                        new StatisticModel.PackageStatisticModel.DownloadFailRecords(url, e.getMessage(), costTime);
                channelData.patchDownloadFailed.add(records);
            }
        };
    }

    /**
     * Full-download counterpart of downloadPatchListener. onStart records the full download URL
     * and id but no patch id, and also copies the access key and group name.
     */
    static EventListener downloadFullListener(final Context context) {
        return new EventListener() {

            @Override
            public <T> void onStart(Chain<T> chain, Interceptor interceptor) {
                super.onStart(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.reqType = (Integer) chain.getPipelineData("req_type");
                channelData.syncTaskId = (Integer) chain.getPipelineData("sync_task_id");
                channelData.apiVersion = (String) chain.getPipelineData("api_version");

                channelData.fullDownloadUrl = out.first.toString();
                channelData.ac = NetUtils.getNetworkState(context);
                channelData.fullDownloadStart = SystemClock.uptimeMillis();
                channelData.fullId = out.second.getFullPackage().getId();
                channelData.channel = out.second.getChannel();
                // Access key and group name are written only when non-empty, so an empty value on
                // this package does not blank out one already stored for the channel.
                if (!TextUtils.isEmpty(out.second.getAccessKey())) {
                    channelData.accessKey = out.second.getAccessKey();
                }
                if (!TextUtils.isEmpty(out.second.getGroupName())) {
                    channelData.groupName = out.second.getGroupName();
                }
            }

            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullDownloadSuccess = true;
                channelData.fullDownloadEnd = SystemClock.uptimeMillis();
            }

            // Same failure recording as the patch download: one appended record per failure, with
            // the URL, the exception message and the elapsed time.
            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                String url = out.first.toString();
                channelData.fullDownloadSuccess = false;
                channelData.fullDownloadEnd = SystemClock.uptimeMillis();
                // Cost measured from fullDownloadStart; for example, a start of 5000 and an end of
                // 5800 give 800 ms, which is stored with the URL and message.
                long costTime = channelData.fullDownloadEnd - channelData.fullDownloadStart;
                StatisticModel.PackageStatisticModel.DownloadFailRecords records =
                        new StatisticModel.PackageStatisticModel.DownloadFailRecords(url, e.getMessage(), costTime);
                channelData.fullDownloadFailed.add(records);
            }
        };
    }

    /**
     * Records the patch merge step's outcome in patchMergeSuccess and patchMergeEnd. The success
     * flag and failure reason are shared with checkMergedMD5Listener.
     */
    static EventListener mergeListener() {
        return new EventListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergeSuccess = true;
                channelData.patchMergeEnd = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergeSuccess = false;
                channelData.patchMergeEnd = SystemClock.uptimeMillis();
                channelData.patchMergeFailedReason = e.getMessage();
            }
        };
    }

    /**
     * Records success or failure of the full download's MD5 check, keyed by the channel from the
     * full download retry interceptor's output.
     */
    static EventListener checkFullMD5Listener() {
        return new EventListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullMD5CheckSuccess = true;
                channelData.fullMD5CheckEnd = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullMD5CheckSuccess = false;
                channelData.fullMD5CheckEnd = SystemClock.uptimeMillis();
                channelData.fullMD5CheckFailedReason = e.getMessage();
            }
        };
    }

    /**
     * Uploads one channel's collected data when the branch stage finishes or fails. Unlike the
     * stage listeners, it reads the channel from the input of FileTypeBranchInterceptor, a plain
     * UpdatePackage, not from a download interceptor's output pair.
     */
    static EventListener updateChannelListener(final Common common) {
        return new EventListener() {
            @Override
            public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
                super.onPipelineEnd(chain, interceptor);
                UpdatePackage updatePackage = chain.getInputForType(FileTypeBranchInterceptor.class);
                // Upload is called on the pipeline-end callback and again on each exception
                // callback, so the same channel data is sent once for each of these callbacks that
                // fires.
                UploadStatistic.uploadChannel(StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(updatePackage.getChannel()), common);
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                UpdatePackage updatePackage = chain.getInputForType(FileTypeBranchInterceptor.class);
                UploadStatistic.uploadChannel(StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(updatePackage.getChannel()), common);
            }

            @Override
            public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onChainException(chain, interceptor, e);
                UpdatePackage updatePackage = chain.getInputForType(FileTypeBranchInterceptor.class);
                UploadStatistic.uploadChannel(StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(updatePackage.getChannel()), common);
            }
        };
    }

    /**
     * Uploads the whole statistic record for this pipeline id rather than a single channel. The
     * captured Context and Common are passed to UploadStatistic.upload on the pipeline-end
     * callback and on both exception callbacks.
     */
    static EventListener uploadStatisticListener(final Context context, final Common common) {
        return new EventListener() {
            @Override
            public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
                super.onPipelineEnd(chain, interceptor);
                // Hands over the record for this pipeline id as a whole, so every channel entry
                // gathered by the stage listeners is included.
                UploadStatistic.upload(context, common, StatisticDataManager.getById(interceptor.getPipelineId()));
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                UploadStatistic.upload(context, common, StatisticDataManager.getById(interceptor.getPipelineId()));
            }

            @Override
            public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onChainException(chain, interceptor, e);
                UploadStatistic.upload(context, common, StatisticDataManager.getById(interceptor.getPipelineId()));
            }
        };
    }

    /**
     * Writes the fullUnZip success, end and failure-reason fields that unzipFullListener also
     * writes, but from the end callback rather than the pipeline-end callback. A reader of the
     * record cannot tell which listener set them.
     */
    static EventListener activeFullSingleFileListener() {
        return new EventListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                // The channel is again resolved through the full download retry interceptor's
                // output.
                channelData.fullUnZipSuccess = true;
                channelData.fullUnZipEnd = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryFullDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.fullUnZipSuccess = false;
                channelData.fullUnZipEnd = SystemClock.uptimeMillis();
                channelData.fullUnZipFailedReason = e.getMessage();
            }
        };
    }

    /**
     * Merged-patch counterpart of activeFullSingleFileListener. It writes patchMergedUnZipSuccess,
     * patchMergedUnZipEnd and patchedUnZipFailedReason, the fields unzipMergedListener also sets.
     */
    static EventListener activeMergedSingleFileListener() {
        return new EventListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
                super.onEnd(chain, interceptor);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergedUnZipSuccess = true;
                channelData.patchMergedUnZipEnd = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
                super.onException(chain, interceptor, e);
                Pair<Uri, UpdatePackage> out = chain.getOutputForType(RetryPatchDownloadInterceptor.class);
                final ChannelUpdateData channelData = StatisticDataManager.getById(interceptor.getPipelineId())
                        .getChannelData(out.second.getChannel());
                channelData.patchMergedUnZipSuccess = false;
                channelData.patchMergedUnZipEnd = SystemClock.uptimeMillis();
                // The failure reason goes into patchedUnZipFailedReason, the same field the merged
                // unzip listener uses, so the later writer's message is the one kept.
                channelData.patchedUnZipFailedReason = e.getMessage();
            }
        };
    }

}
