/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders bytes as lowercase hex, two
 * characters per byte.
 */
package com.jalrofen.together.im.hash;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {
    private final static char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null for null or empty input, and also when hashing fails for any reason; otherwise
     * returns a 32-character hex string.
     */
    public static String md5(String data) {
        try {
            if (data == null || data.length() == 0) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(data.getBytes(Charset.forName("UTF-8")));
                return toHex(digest.digest());
            }
        } catch (Throwable e) {
            return null;
        }
    }


    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else {
            return toHexRange(bytes, 0, bytes.length);
        }
    }

    /**
     * Encodes len bytes starting at start. Throws NullPointerException on null, and
     * IndexOutOfBoundsException when start is negative or the range runs past the array. Masking
     * with 255 turns a signed byte such as -1 into 255, which gives "ff".
     */
    public static String toHexRange(byte[] bytes, int start, int len) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else if (start >= 0 && start + len <= bytes.length) {
            char[] result = new char[len * 2];
            int index = 0;

            for (int j = 0; j < len; ++j) {
                int v = bytes[j + start] & 255;
                result[index++] = HEX_CHARS[v >> 4];
                result[index++] = HEX_CHARS[v & 15];
            }

            return new String(result, 0, result.length);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

}
