/*
 * Turns a get-media-urls server response into ready-to-use url strings. The constructor copies
 * each non-empty option list from the response. The getters pick a url from a fixed position: the
 * first url of the option at index 0, 1 or 2 for images, and the first url of the first option for
 * video and audio. getUrl chooses among them by media type. Missing lists, options or url lists
 * fall back to an empty string rather than null.
 */
package com.bytedance.im.sugar.multimedia;

import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.GetMediaUrlsResponseBody;
import com.bytedance.im.core.proto.ImgOption;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.core.proto.VideoOption;

import java.util.ArrayList;
import java.util.List;

public class MediaUrlResult {

    private MediaType mediaType;

    // ImgOption can tplv: tplv-obj, tplv-resize
    private List<ImgOption> imgOptions;

    private List<VideoOption> videoOptions;

    private List<AudioOption> audioOptions;

    public MediaUrlResult(GetMediaUrlsResponseBody responseBody) {
        // With a null body all fields stay null: the list getters then return empty strings, and
        // getUrl requires a non-null mediaType.
        if (responseBody != null) {
            String uri = responseBody.uri;

            mediaType = MediaType.fromValue(responseBody.media_type);

            List<ImgOption> imgOptions = responseBody.img_options;
            // Empty or null lists are left as null, so the getters need only one null-and-size
            // check. Non-empty ones are copied into a new ArrayList, so later changes to the
            // response list do not reach this object.
            if (imgOptions != null && !imgOptions.isEmpty()) {
                this.imgOptions = new ArrayList<ImgOption>(responseBody.img_options);
            }

            List<VideoOption> videoOptions = responseBody.video_options;
            if (videoOptions != null && !videoOptions.isEmpty()) {
                this.videoOptions = new ArrayList<VideoOption>(responseBody.video_options);
            }

            List<AudioOption> audioOptions = responseBody.audio_options;
            if (audioOptions != null && !audioOptions.isEmpty()) {
                this.audioOptions = new ArrayList<AudioOption>(responseBody.audio_options);
            }

        }
    }

    public String getAudioUrl() {
        if (audioOptions != null && !audioOptions.isEmpty()) {
            AudioOption audioOption = audioOptions.get(0);
            if (audioOption != null) {
                if (audioOption.urls != null && !audioOption.urls.isEmpty()) {
                    return audioOption.urls.get(0);
                }
            }
        }
        return "";
    }

    public String getFirstImageUrl() {
        if (imgOptions != null && imgOptions.size() >= 1) {
            ImgOption imgOption = imgOptions.get(0);
            if (imgOption != null) {
                if (imgOption.urls != null && !imgOption.urls.isEmpty()) {
                    return imgOption.urls.get(0);
                }
            }
        }
        return "";
    }

    public String getSecondImageUrl() {
        // Requires at least two options; applyMediaUrls stores this as the preview url.
        if (imgOptions != null && imgOptions.size() >= 2) {
            ImgOption imgOption = imgOptions.get(1);
            if (imgOption != null) {
                if (imgOption.urls != null && !imgOption.urls.isEmpty()) {
                    return imgOption.urls.get(0);
                }
            }
        }
        return "";
    }

    public String getThirdImageUrl() {
        // Requires at least three options, so a two-option response yields an empty string;
        // applyMediaUrls stores this as the thumb url.
        if (imgOptions != null && imgOptions.size() >= 3) {
            ImgOption imgOption = imgOptions.get(2);
            if (imgOption != null) {
                if (imgOption.urls != null && !imgOption.urls.isEmpty()) {
                    return imgOption.urls.get(0);
                }
            }
        }
        return "";
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Dispatches to the image, video or audio getter; any other media type yields an empty string,
     * and a null mediaType throws NullPointerException from the switch.
     */
    public String getUrl() {
        String url;
        switch (mediaType) {
            case IMG:
                url = getFirstImageUrl();
                break;
            case VIDEO:
                url = getVideoUrl();
                break;
            case AUDIO:
                url = getAudioUrl();
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    /**
     * Unlike the url getters, this returns the first video option's vid field as is, with no empty
     * check.
     */
    public String getVid() {
        if (videoOptions != null && !videoOptions.isEmpty()) {
            VideoOption videoOption = videoOptions.get(0);
            if (videoOption != null) {
                return videoOption.vid;
            }
        }
        return "";
    }

    /**
     * Like getVid, the cover uri is returned as is, with no empty check.
     */
    public String getCoverUri() {
        if (videoOptions != null && !videoOptions.isEmpty()) {
            VideoOption videoOption = videoOptions.get(0);
            if (videoOption != null) {
                return videoOption.cover_uri;
            }
        }
        return "";
    }

    /**
     * Takes the first of the first video option's cover urls.
     */
    public String getCoverUrl() {
        if (videoOptions != null && !videoOptions.isEmpty()) {
            VideoOption videoOption = videoOptions.get(0);
            if (videoOption != null) {
                if (videoOption.cover_urls != null && !videoOption.cover_urls.isEmpty()) {
                    return videoOption.cover_urls.get(0);
                }
            }
        }
        return "";
    }

    public String getVideoUrl() {
        if (videoOptions != null && !videoOptions.isEmpty()) {
            VideoOption videoOption = videoOptions.get(0);
            if (videoOption != null) {
                if (videoOption.urls != null && !videoOption.urls.isEmpty()) {
                    return videoOption.urls.get(0);
                }
            }
        }
        return "";
    }
}
