package com.bytedance.ttgame.sdk.module.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RTLUtils {

    private static final RTLUtils INSTANCE = new RTLUtils();
    private static final Set<String> RTL_LANGUAGES = new HashSet<>(Arrays.asList("ar", "fa", "he", "iw", "ur"));

    public static RTLUtils getInstance() {
        return INSTANCE;
    }

    public boolean isRTLLanguage(String language) {
        return language != null && RTL_LANGUAGES.contains(language.toLowerCase());
    }
}
