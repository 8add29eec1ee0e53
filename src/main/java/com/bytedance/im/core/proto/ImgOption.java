package com.bytedance.im.core.proto;

/**
 * One rendition of an image: template, its parameters, format and URLs.
 */
public final class ImgOption {
    public String tplv;
    public java.util.List<String> params;
    public String format;
    public java.util.List<String> urls;

    public static final class Builder {
        private final ImgOption result = new ImgOption();

        public Builder tplv(String tplv) {
            result.tplv = tplv;
            return this;
        }

        public Builder params(java.util.List<String> params) {
            result.params = params;
            return this;
        }

        public Builder format(String format) {
            result.format = format;
            return this;
        }

        public Builder urls(java.util.List<String> urls) {
            result.urls = urls;
            return this;
        }

        public ImgOption build() {
            return result;
        }
    }
}
