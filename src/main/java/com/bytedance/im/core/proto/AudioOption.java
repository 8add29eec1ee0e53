package com.bytedance.im.core.proto;

/**
 * An audio file: its id and URLs.
 */
public final class AudioOption {
    public String vid;
    public java.util.List<String> urls;

    public static final class Builder {
        private final AudioOption result = new AudioOption();

        public Builder vid(String vid) {
            result.vid = vid;
            return this;
        }

        public Builder urls(java.util.List<String> urls) {
            result.urls = urls;
            return this;
        }

        public AudioOption build() {
            return result;
        }
    }
}
