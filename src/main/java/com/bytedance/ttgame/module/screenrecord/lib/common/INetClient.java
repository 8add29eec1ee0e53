/*
 * Abstracts the HTTP operations the replay module uses: query GET, form POST, multipart upload,
 * raw-byte POST and streamed download, each declaring Exception. Upload parts carry bytes in
 * memory, or, as RandomAccessFilePart, a file path with an offset and size and null data. A
 * ProgressListener on a part reports progress as a float. addCommonQueryParam registers a key and
 * value as a common query parameter.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 网络请求能力接口
 * </p>
 */

public interface INetClient {

    Response<String> get(
            String url,
            Map<String, String> header,
            Map<String, String> params)
            throws Exception;

    Response<String> post(
            String url,
            Map<String, String> header,
            Map<String, String> params,
            Map<String, String> formData
    ) throws Exception;

    Response<String> postMultipart(
            String url,
            Map<String, String> header,
            List<Part> parts,
            Map<String, String> formData
    ) throws Exception;

    InputStreamWrapper getInputStreamWrapper(
            String url
    ) throws Exception;

    /**
     * This overload differs from the form post by argument order: raw bytes come second and
     * headers come last.
     */
    Response<String> post(
            String url,
            byte[] params,
            Map<String, String> header
    ) throws Exception;

    void addCommonQueryParam(String key, String value);

    class Part {
        public Part(String name, String mimeType, byte[] data) {
            // The short form leaves fileName and progressListener null.
            this(name, mimeType, data, null, null);
        }

        public Part(String name, String mimeType, byte[] data, @Nullable String fileName, @Nullable ProgressListener progressListener) {
            this.name = name;
            this.mimeType = mimeType;
            this.data = data;
            this.fileName = fileName;
            this.progressListener = progressListener;
        }

        public String name;
        public String mimeType;
        public byte[] data;
        @Nullable
        public String fileName;
        @Nullable
        public ProgressListener progressListener;
    }

    /**
     * Passes null data up to Part; the content is described by filePath, offset and size instead
     * of the byte array.
     */
    class RandomAccessFilePart extends Part {
        public long offset;
        public long size;
        public String filePath;

        public RandomAccessFilePart(String name, String mimeType, String fileName, String filePath, long offset, long size, @Nullable ProgressListener progressListener) {
            super(name, mimeType, null, fileName, progressListener);
            this.offset = offset;
            this.size = size;
            this.filePath = filePath;
        }
    }

    /**
     * isSuccess starts false and code 0. The no-argument constructor leaves every field at its
     * default, so success must be set explicitly.
     */
    class Response<D> {
        public boolean isSuccess = false;
        public int code;
        public String message;
        public D data;

        public String url;
        public Map<String, List<String>> responseHeaders;

        public Response() {

        }

        public Response(int code) {
            this.code = code;
        }


    }

    interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Narrows AutoCloseable.close to throw nothing, so try-with-resources needs no handler for
     * closing. getInputStream and getLength can still throw IOException.
     */
    interface InputStreamWrapper extends AutoCloseable {

        InputStream getInputStream() throws IOException;

        long getLength() throws IOException;

        @Override
        void close();
    }


}
