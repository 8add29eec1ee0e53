/*
 * Requests server urls for an uploaded media attachment and hands them back as a MediaUrlResult.
 * fetchMediaUrls validates the attachment's ext map, picks image, video or audio by its type key
 * and builds a request with options for that type. Any failed check reports the error code -1015
 * through the callback and sends nothing. When the reply arrives, handleResponse turns a valid,
 * successful response into a MediaUrlResult and otherwise passes the request item to the error
 * callback. In both cases it sends a report tagged with the media type.
 */
package com.bytedance.im.sugar.multimedia.request;

import android.text.TextUtils;

import com.bytedance.im.core.cache.inbox.BaseRequestHandler;
import com.bytedance.im.core.report.IMReporter;
import com.bytedance.im.core.report.ReportBuilder;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.GetMediaUrlsRequestBody;
import com.bytedance.im.core.proto.GetMediaUrlsResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ImgOption;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.VideoOption;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.sugar.multimedia.MediaUrlResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetMediaUrlsHandler extends BaseRequestHandler<MediaUrlResult> {

    public GetMediaUrlsHandler(Callback<MediaUrlResult> callback) {
        super(IMCMD.GET_MEDIA_URLS.getValue(), callback);
    }

    @Override
    protected void handleResponse(RequestItem requestItem, Runnable deleteRequest) {
        // Success needs both a structurally valid response and a successful request item; a
        // success flag alone, without the body, would fail the body read below.
        boolean isSuccess = isResponseValid(requestItem) && requestItem.isSuccess();
        // Read before the branch so the report below carries it on both the success and the
        // failure path.
        int mediaType = (int) requestItem.getParams()[0];
        if (isSuccess) {
            GetMediaUrlsResponseBody getMediaUrlsResponseBody = requestItem.getResponse().body.get_media_urls_body;
            callbackResult(new MediaUrlResult(getMediaUrlsResponseBody));
        } else {
            callbackError(requestItem);
        }

        // The report is sent after the callback in both cases, with the outcome flag and the media
        // type as get_media_url_type.
        ReportBuilder builder = IMReporter.createReport(requestItem, isSuccess);
        builder.putParam("get_media_url_type", mediaType);
        builder.report();
    }

    @Override
    protected boolean isResponseValid(RequestItem requestItem) {
        return (requestItem != null && requestItem.getResponse() != null && requestItem.getResponse().body != null &&
                requestItem.getResponse().body.get_media_urls_body != null);
    }

    /**
     * Each early return below delivers error -1015 to the callback and logs without sending any
     * request. A request is sent only for an image, video or audio type with a non-empty uri.
     */
    public void fetchMediaUrls(int conversationType, Attachment attachment) {
        if (attachment == null) {
            callbackError(RequestItem.buildError(-1015));
            IMLog.e("GetMediaUrlHandler get attachment is null");
            return;
        }

        Map<String, String> ext = attachment.getExt();
        // A null or empty ext map holds no uri or type to read, so the call fails here.
        if (ext == null || ext.isEmpty()) {
            callbackError(RequestItem.buildError(-1015));
            IMLog.e("GetMediaUrlHandler get ext is null or empty");
            return;
        }

        String uri = ext.get("s:file_ext_key_uri");
        if (TextUtils.isEmpty(uri)) {
            callbackError(RequestItem.buildError(-1015));
            IMLog.e("GetMediaUrlHandler get ext uri is null or empty");
            return;
        }

        // A missing type falls back to the file type, which the first branch rejects, so an
        // attachment without a type always ends in error.
        String type = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(type)) {
            type = "file_ext_value_type_file";
        }

        // The encryption flag is read, but requests are always sent unencrypted.
        String needEncryptStr = ext.get("s:file_ext_key_need_encrypt");
        "1".equalsIgnoreCase(needEncryptStr);

        // Type names are compared ignoring case, so e.g. FILE_EXT_VALUE_TYPE_IMAGE matches the
        // image branch.
        if ("file_ext_value_type_file".equalsIgnoreCase(type)) {
            callbackError(RequestItem.buildError(-1015));
            IMLog.e("GetMediaUrlHandler get fileType file not support yet");
            return;
        } else if ("file_ext_value_type_image".equalsIgnoreCase(type)) {
            IMLog.i("GetMediaUrlHandler get fileType image");
            // Three image options are requested in a fixed order: the tplv-obj original, a resize
            // to the preview size, then a resize to the thumb size. MediaMessage.applyMediaUrls
            // treats response positions 1 and 2 as preview and thumb, which matches this order.
            List<ImgOption> imgOptions = new ArrayList<>();
            ImgOption imgOption1 = new ImgOption.Builder()
                    .tplv("tplv-obj")
                    .format("image")
                    .build();

            List<String> params2 = new ArrayList<>();
            String previewWidth = ext.get("s:file_ext_key_preview_width");
            // Missing sizes are sent as "0"; e.g. a preview width of "720" with no height gives
            // params ["720", "0"].
            if (TextUtils.isEmpty(previewWidth)) {
                previewWidth = String.valueOf(0);
            }
            String previewHeight = ext.get("s:file_ext_key_preview_height");
            if (TextUtils.isEmpty(previewHeight)) {
                previewHeight = String.valueOf(0);
            }
            params2.add(previewWidth);
            params2.add(previewHeight);
            ImgOption imgOption2 = new ImgOption.Builder()
                    .tplv("tplv-resize")
                    .params(params2)
                    .format("image")
                    .build();

            List<String> params3 = new ArrayList<>();
            // The thumb size uses the same "0" fallback for each missing value.
            String thumbWidth = ext.get("s:file_ext_key_thumb_width");
            if (TextUtils.isEmpty(thumbWidth)) {
                thumbWidth = String.valueOf(0);
            }
            String thumbHeight = ext.get("s:file_ext_key_thumb_height");
            if (TextUtils.isEmpty(thumbHeight)) {
                thumbHeight = String.valueOf(0);
            }
            params3.add(thumbWidth);
            params3.add(thumbHeight);
            ImgOption imgOption3 = new ImgOption.Builder()
                    .tplv("tplv-resize")
                    .params(params3)
                    .format("image")
                    .build();
            imgOptions.add(imgOption1);
            imgOptions.add(imgOption2);
            imgOptions.add(imgOption3);
            GetMediaUrlsRequestBody getMediaUrlsRequestBody = new GetMediaUrlsRequestBody.Builder()
                    .source_appid(IMClient.getInstance().getBridge().getAppId())
                    .uri(uri)
                    .media_type(MediaType.IMG.getValue())
                    .encrypted(Boolean.FALSE)
                    .img_options(imgOptions).build();
            sendRequest(conversationType, new RequestBody.Builder().get_media_urls_body(getMediaUrlsRequestBody).build(),
                    null, MediaType.IMG.getValue());
        } else if ("file_ext_value_type_video".equalsIgnoreCase(type)) {
            IMLog.i("GetMediaUrlHandler get fileType video");
            // Video needs both vid and cover uri from ext. If either is missing the call fails
            // with -1015 before any request, logged at info level rather than error.
            String vid = ext.get("s:file_ext_key_vid");
            String coverUri = ext.get("s:file_ext_key_video_cover_uri");
            if (TextUtils.isEmpty(vid)) {
                callbackError(RequestItem.buildError(-1015));
                IMLog.i("GetMediaUrlHandler video vid is null or empty");
                return;
            }

            if (TextUtils.isEmpty(coverUri)) {
                callbackError(RequestItem.buildError(-1015));
                IMLog.i("GetMediaUrlHandler video coverUri is null or empty");
                return;
            }

            // A single video option carries the vid and cover uri; MediaUrlResult reads only the
            // first video option.
            List<VideoOption> videoOptions = new ArrayList<>();
            VideoOption videoOption = new VideoOption.Builder()
                    .vid(vid)
                    .cover_uri(coverUri)
                    .build();
            videoOptions.add(videoOption);
            GetMediaUrlsRequestBody getMediaUrlsRequestBody = new GetMediaUrlsRequestBody.Builder()
                    .source_appid(IMClient.getInstance().getBridge().getAppId())
                    .uri(uri)
                    .media_type(MediaType.VIDEO.getValue())
                    .encrypted(Boolean.FALSE)
                    .video_options(videoOptions)
                    .build();
            sendRequest(conversationType, new RequestBody.Builder().get_media_urls_body(getMediaUrlsRequestBody).build(),
                    null, MediaType.VIDEO.getValue());
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(type)) {
            IMLog.i("GetMediaUrlHandler get fileType audio");
            List<AudioOption> audioOptions = new ArrayList<>();
            // The attachment uri is sent twice, as the request uri and as the audio option's vid.
            AudioOption audioOption = new AudioOption.Builder()
                    .vid(uri)
                    .build();
            audioOptions.add(audioOption);

            GetMediaUrlsRequestBody getMediaUrlsRequestBody = new GetMediaUrlsRequestBody.Builder()
                    .source_appid(IMClient.getInstance().getBridge().getAppId())
                    .uri(uri)
                    .media_type(MediaType.AUDIO.getValue())
                    .encrypted(Boolean.FALSE)
                    .audio_options(audioOptions)
                    .build();
            sendRequest(conversationType, new RequestBody.Builder().get_media_urls_body(getMediaUrlsRequestBody).build(),
                    null, MediaType.AUDIO.getValue());
        } else {
            // Any other type string, e.g. an unknown value set in ext, is rejected with -1015.
            callbackError(RequestItem.buildError(-1015));
            IMLog.e("GetMediaUrlHandler get fileType not support");
        }
    }
}
