package com.bytedance.ttgame.main.internal.language;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A system configuration change (rotation, system language) resets the app's resources to the
 * device locale; this puts the language the game chose back.
 */
public class LanguageComponentCallback implements ComponentCallbacks {

    private final Context context;

    public LanguageComponentCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageManager.changeContextLocale(context);
    }

    @Override
    public void onLowMemory() {
    }
}
