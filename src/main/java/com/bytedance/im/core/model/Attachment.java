package com.bytedance.im.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A file sent with a message (image, video, audio). The upload service's identifiers and the
 * renditions' URLs live in ext under "s:file_ext_key_*" keys. localPath, status and
 * uploadProgress stay on this device.
 */
public class Attachment {
    private String msgUuid;
    private int index;
    private String type;
    private long length;
    private transient String localPath;
    private String remoteUrl;
    private Map<String, String> ext;
    private String mimeType;
    private String hash;
    private String displayType;
    /**
     * 0 uploading, 1 uploaded, 2 upload failed, 3 URL fetched, 4 URL fetch failed.
     */
    private transient int status;
    private transient int uploadProgress;

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext == null ? null : new HashMap<>(ext);
    }

    /**
     * Adds the given entries to ext, replacing entries with the same key.
     */
    public void updateExt(Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.putAll(values);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setUri(String uri) {
        putExt("s:file_ext_key_uri", uri);
    }

    public void setVid(String vid) {
        putExt("s:file_ext_key_vid", vid);
    }

    public void setCoverUri(String coverUri) {
        putExt("s:file_ext_key_video_cover_uri", coverUri);
    }

    public String getVideoCoverUrl() {
        return ext == null ? null : ext.get("s:file_ext_key_video_cover_url");
    }

    /**
     * Empty values keep an earlier entry.
     */
    private void putExt(String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }
}
