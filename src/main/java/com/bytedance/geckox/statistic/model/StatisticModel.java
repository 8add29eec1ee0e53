package com.bytedance.geckox.statistic.model;

import com.bytedance.geckox.model.Common;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One statistics upload: the common fields and the channels' update records.
 */
public class StatisticModel {
    @SerializedName("common")
    public Common common;
    @SerializedName("packages")
    public List<ChannelUpdateData> packages;

    public StatisticModel(Common common, List<ChannelUpdateData> packages) {
        this.common = common;
        this.packages = packages;
    }

    public static class PackageStatisticModel {
        /** One failed download attempt of a package. */
        public static class DownloadFailRecords {
            @SerializedName("url")
            public String url;
            @SerializedName("reason")
            public String reason;
            @SerializedName("cost")
            public long cost;

            public DownloadFailRecords(String url, String reason, long cost) {
                this.url = url;
                this.reason = reason;
                this.cost = cost;
            }
        }
    }
}
