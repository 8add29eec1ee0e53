// Stand-in for the base utility library's StringUtils.
package com.bytedance.common.utility;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** XORs each UTF-8 byte with 5 and writes the result as lower-case hex. */
    public static String encryptWithXor(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", (b ^ 5) & 0xff));
        }
        return sb.toString();
    }
}
