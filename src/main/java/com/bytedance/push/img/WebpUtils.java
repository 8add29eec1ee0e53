/*
 * Helpers for the image decoder: one reads a stream to its end, the other consumes 12 bytes to
 * test for a WebP header, after which callers rewind.
 */
package com.bytedance.push.img;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class WebpUtils {
    static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        while (true) {
            int nRead = in.read(data);
            if (-1 == nRead) {
                break;
            }
            bos.write(data, 0, nRead);
        }

        return bos.toByteArray();
    }

    static boolean isWebpStream(InputStream inputStream) throws IOException {
        // Bytes 0-3 must read RIFF and bytes 8-11 WEBP. A read shorter than 12 bytes counts as not
        // WebP.
        byte[] imgHead = new byte[12];
        return inputStream.read(imgHead, 0, 12) == 12 && "RIFF".equals(new String(imgHead, 0, 4, "US-ASCII")) && "WEBP".equals(new String(imgHead, 8, 4, "US-ASCII"));
    }
}
