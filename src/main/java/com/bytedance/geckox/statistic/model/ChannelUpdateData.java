package com.bytedance.geckox.statistic.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What one channel's update did, step by step: ids, urls, times (uptime ms), results and reasons.
 */
public class ChannelUpdateData {
    @SerializedName("access_key")
    public String accessKey;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("channel")
    public String channel;
    @SerializedName("req_type")
    public Integer reqType;
    @SerializedName("sync_task_id")
    public Integer syncTaskId;
    @SerializedName("api_version")
    public String apiVersion;
    @SerializedName("ac")
    public String ac;
    @SerializedName("id")
    public long fullId;
    @SerializedName("patch_id")
    public long patchId;

    @SerializedName("download_url")
    public String fullDownloadUrl;
    @SerializedName("download_start")
    public long fullDownloadStart;
    @SerializedName("download_end")
    public long fullDownloadEnd;
    @SerializedName("download_success")
    public boolean fullDownloadSuccess;
    @SerializedName("download_failed_records")
    public List<StatisticModel.PackageStatisticModel.DownloadFailRecords> fullDownloadFailed = new ArrayList<>();
    @SerializedName("md5_check_success")
    public boolean fullMD5CheckSuccess;
    @SerializedName("md5_check_end")
    public long fullMD5CheckEnd;
    @SerializedName("md5_check_failed_reason")
    public String fullMD5CheckFailedReason;
    @SerializedName("unzip_success")
    public boolean fullUnZipSuccess;
    @SerializedName("unzip_end")
    public long fullUnZipEnd;
    @SerializedName("unzip_failed_reason")
    public String fullUnZipFailedReason;

    @SerializedName("patch_download_url")
    public String patchDownloadUrl;
    @SerializedName("patch_download_start")
    public long patchDownloadStart;
    @SerializedName("patch_download_end")
    public long patchDownloadEnd;
    @SerializedName("patch_download_success")
    public boolean patchDownloadSuccess;
    @SerializedName("patch_download_failed_records")
    public List<StatisticModel.PackageStatisticModel.DownloadFailRecords> patchDownloadFailed = new ArrayList<>();
    @SerializedName("patch_md5_check_success")
    public boolean patchMD5CheckSuccess;
    @SerializedName("patch_md5_check_end")
    public long patchMD5CheckEnd;
    @SerializedName("patch_md5_check_failed_reason")
    public String patchMD5CheckFailedReason;
    @SerializedName("merge_success")
    public boolean patchMergeSuccess;
    @SerializedName("merge_end")
    public long patchMergeEnd;
    @SerializedName("merged_check_end")
    public long patchMergedCheckEnd;
    @SerializedName("merge_failed_reason")
    public String patchMergeFailedReason;
    @SerializedName("merged_unzip_success")
    public boolean patchMergedUnZipSuccess;
    @SerializedName("merged_unzip_end")
    public long patchMergedUnZipEnd;
    @SerializedName("merged_unzip_failed_reason")
    public String patchedUnZipFailedReason;
}
