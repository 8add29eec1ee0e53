package com.jalrofen.together.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.view.UnityPlayerHolder;
import com.unity3d.player.UnityPlayer;

/**
 * A screen shown while the game may still run behind it: it keeps the game's status bar style
 * rules, applied once the screen is created, and hosts the one game player under its content
 * while it is in front (the player is created by the first such screen).
 */
public class UnityAliveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer player = UnityPlayerHolder.prepareForActivity(this);
        UnityPlayerHolder.setContext(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(player, 0, new ViewGroup.LayoutParams(1, 1));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayerHolder.handleWindowFocusChanged(this, hasFocus);
    }

    /**
     * White status bar by default; screens drawn under the status bar override this.
     */
    public void applyStatusBarStyle() {
        StatusBarUtil.setWhiteStatusBar(this);
    }
}
