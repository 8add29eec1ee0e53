// Stand-in for the ByteDance retrofit2 HTTP client library: binary data with a MIME type that can be written.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    String fileName();

    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
