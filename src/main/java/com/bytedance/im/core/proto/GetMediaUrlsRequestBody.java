package com.bytedance.im.core.proto;

/**
 * Asks for the download URLs of uploaded media.
 */
public final class GetMediaUrlsRequestBody {
    public Integer source_appid;
    public String uri;
    public Integer media_type;
    public Boolean encrypted;
    public java.util.List<ImgOption> img_options;
    public java.util.List<VideoOption> video_options;
    public java.util.List<AudioOption> audio_options;

    public static final class Builder {
        private final GetMediaUrlsRequestBody result = new GetMediaUrlsRequestBody();

        public Builder source_appid(Integer source_appid) {
            result.source_appid = source_appid;
            return this;
        }

        public Builder uri(String uri) {
            result.uri = uri;
            return this;
        }

        public Builder media_type(Integer media_type) {
            result.media_type = media_type;
            return this;
        }

        public Builder encrypted(Boolean encrypted) {
            result.encrypted = encrypted;
            return this;
        }

        public Builder img_options(java.util.List<ImgOption> img_options) {
            result.img_options = img_options;
            return this;
        }

        public Builder video_options(java.util.List<VideoOption> video_options) {
            result.video_options = video_options;
            return this;
        }

        public Builder audio_options(java.util.List<AudioOption> audio_options) {
            result.audio_options = audio_options;
            return this;
        }

        public GetMediaUrlsRequestBody build() {
            return result;
        }
    }
}
