package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One channel's new version as the server offers it: the full package, and a patch from the
 * device's version when the server has one. A package is a zip, or (PACKAGE_TYPE_SINGLE_FILE) one
 * file stored under fileName.
 */
public class UpdatePackage {
    public static final int PACKAGE_TYPE_ZIP = 0;
    public static final int PACKAGE_TYPE_SINGLE_FILE = 1;

    @SerializedName("channel")
    private String channel;
    @SerializedName("version")
    private long version;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("package_type")
    private int packageType;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("package")
    private Package fullPackage;
    @SerializedName("patch")
    private Package patch;
    /** Not sent by the server: the access key under which it listed this package. */
    private transient String accessKey;

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getFileName() {
        return fileName;
    }

    public Package getFullPackage() {
        return fullPackage;
    }

    public Package getPatch() {
        return patch;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public static class Package {
        @SerializedName("id")
        private long id;
        @SerializedName("url_list")
        private List<String> urlList;
        @SerializedName("md5")
        private String md5;

        public long getId() {
            return id;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public String getMd5() {
            return md5;
        }
    }
}
