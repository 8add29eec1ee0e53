package com.jalrofen.together.activity;

import android.os.Bundle;

import com.jalrofen.together.util.StatusBarUtil;

/**
 * A screen shown while the game may still run behind it: it keeps the game's status bar style
 * rules, applied once the screen is created.
 */
public class UnityAliveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
    }

    /**
     * White status bar by default; screens drawn under the status bar override this.
     */
    public void applyStatusBarStyle() {
        StatusBarUtil.setWhiteStatusBar(this);
    }
}
