/*
 * Static helpers: a typed service lookup delegated to ModuleManager, and Base64 decoding.
 */
package com.bytedance.ttgame.channelapi;

import android.util.Base64;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

public class SmallUtil {

    public static <T extends IModuleApi> T getService(Class<T> c) {
        return ModuleManager.INSTANCE.getService(c);
    }

    /**
     * Uses DEFAULT flags and the platform charset; null input or a malformed string throwing
     * during decode yields null instead of an exception.
     */
    public static String decodeBase64(String encodedStr) {
        String decodedStr = null;
        if (encodedStr == null) {
            return decodedStr;
        }
        try {
            byte[] bStr = Base64.decode(encodedStr, Base64.DEFAULT);
            decodedStr = new String(bStr);
        } catch (Exception e) {
            decodedStr = null;
        }
        return decodedStr;
    }
}
