/*
 * Describes one media item being sent, with fixed metadata set at construction and a lazily
 * created string map for server-side keys. The package-private setters and applyMediaUrls fill
 * that map. The uri, vid and cover-uri getters read it back, and return an empty string when the
 * map or the key is missing. applyMediaUrls also stores the playable url taken from a
 * MediaUrlResult.
 */
package com.bytedance.im.sugar.multimedia;

import android.text.TextUtils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.proto.MediaType;

import java.util.HashMap;
import java.util.Map;

public class MediaMessage {

    private int duration;
    private int progress;
    private int size;
    private int category;

    private String url;
    private String localPath;

    private MediaType mediaType;
    /**
     * Created on first write by a setter or applyMediaUrls and null until then, so getExt can
     * return null.
     */
    private Map<String, String> ext;

    MediaMessage(int category, MediaType mediaType, String localPath, int duration, int size) {
        this.category = category;
        this.mediaType = mediaType;
        this.localPath = localPath;
        this.duration = duration;
        this.size = size;
    }

    public String getVideoCoverUri() {
        String videoCoverUri = "";
        if (ext != null && ext.containsKey("s:file_ext_key_video_cover_uri")) {
            videoCoverUri = ext.get("s:file_ext_key_video_cover_uri");
        }
        return videoCoverUri;
    }

    /**
     * Returns the live map itself, so changes made by callers show up in later getters.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    MediaType getMediaType() {
        return mediaType;
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    int getCategory() {
        return category;
    }

    public String getUri() {
        String uri = "";
        if (ext != null && ext.containsKey("s:file_ext_key_uri")) {
            uri = ext.get("s:file_ext_key_uri");
        }
        return uri;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getVid() {
        String vid = "";
        if (ext != null && ext.containsKey("s:file_ext_key_vid")) {
            vid = ext.get("s:file_ext_key_vid");
        }
        return vid;
    }

    void setVideoCoverUri(String videoCoverUri) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        // Empty or null input leaves any earlier value in place, though the map is still created.
        if (!TextUtils.isEmpty(videoCoverUri)) {
            ext.put("s:file_ext_key_video_cover_uri", videoCoverUri);
        }
    }

    /**
     * Copies the server result into this message: url becomes urlResult.getUrl(), and the app id
     * and other keys are added to ext according to the media type. For IMG the thumb url comes
     * from the third image option and the preview url from the second, matching the order
     * GetMediaUrlsHandler requests them in. A null urlResult changes nothing.
     */
    public void applyMediaUrls(MediaUrlResult urlResult) {
        if (urlResult != null) {
            url = urlResult.getUrl();
            if (ext == null) {
                ext = new HashMap<>();
            }
            // mediaType must be set, since switching on a null enum throws NullPointerException.
            switch (mediaType) {
                case IMG:
                    ext.put("s:file_ext_key_source_app_id", String.valueOf(IMClient.getInstance().getBridge().getAppId()));
                    ext.put("s:file_ext_key_thumb_url", urlResult.getThirdImageUrl());
                    ext.put("s:file_ext_key_preview_url", urlResult.getSecondImageUrl());
                    break;
                case VIDEO:
                    ext.put("s:file_ext_key_source_app_id", String.valueOf(IMClient.getInstance().getBridge().getAppId()));
                    ext.put("s:file_ext_key_vid", urlResult.getVid());
                    ext.put("s:file_ext_key_video_cover_url", urlResult.getCoverUrl());
                    ext.put("s:file_ext_key_video_cover_uri", urlResult.getCoverUri());
                    break;
                case AUDIO:
                    ext.put("s:file_ext_key_source_app_id", String.valueOf(IMClient.getInstance().getBridge().getAppId()));
                    break;
                default:
                    break;
            }
        }
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    void setUri(String uri) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        if (!TextUtils.isEmpty(uri)) {
            ext.put("s:file_ext_key_uri", uri);
        }
    }

    void setVid(String vid) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        if (!TextUtils.isEmpty(vid)) {
            ext.put("s:file_ext_key_vid", vid);
        }
    }
}
