// Stand-in for the ByteDance retrofit2 HTTP client library: a byte array as request or response body.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedByteArray implements TypedInput, TypedOutput {
    private final String mimeType;
    private final byte[] bytes;
    private final String fileName;

    public TypedByteArray(String mimeType, byte[] bytes, String... fakeFileNames) {
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        this.bytes = bytes;
        this.fileName = fakeFileNames != null && fakeFileNames.length > 0 ? fakeFileNames[0] : null;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public InputStream in() throws IOException {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        return "TypedByteArray[length=" + length() + "]";
    }
}
