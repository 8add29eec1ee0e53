package com.bytedance.ttgame.sdk.module.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * An SDK screen in the language the game chose and in the orientation its config asks for
 * ("portrait", "landscape"; anything else follows the sensor).
 */
public abstract class I18nBaseActivity extends BaseGameActivity {

    /** The context with the SDK's language applied. */
    protected abstract Context changeContextLocale(Context context);

    /** The orientation from the SDK config. */
    protected abstract String provideScreenOrientation();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(changeContextLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = provideScreenOrientation();
        if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
