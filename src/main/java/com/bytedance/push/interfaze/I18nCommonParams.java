package com.bytedance.push.interfaze;

/**
 * Language and region sent with the overseas push requests.
 */
public interface I18nCommonParams {
    String getAppLanguage();

    String getAppRegion();
}
