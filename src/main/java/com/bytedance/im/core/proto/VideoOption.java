package com.bytedance.im.core.proto;

/**
 * A video: its id, cover and URLs.
 */
public final class VideoOption {
    public String vid;
    public String cover_uri;
    public java.util.List<String> cover_urls;
    public java.util.List<String> urls;

    public static final class Builder {
        private final VideoOption result = new VideoOption();

        public Builder vid(String vid) {
            result.vid = vid;
            return this;
        }

        public Builder cover_uri(String cover_uri) {
            result.cover_uri = cover_uri;
            return this;
        }

        public Builder cover_urls(java.util.List<String> cover_urls) {
            result.cover_urls = cover_urls;
            return this;
        }

        public Builder urls(java.util.List<String> urls) {
            result.urls = urls;
            return this;
        }

        public VideoOption build() {
            return result;
        }
    }
}
