package com.jalrofen.together.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalrofen.together.util.FragmentShellProxy;

/**
 * FragmentShellActivity for screens opened while the game may still run behind them.
 */
public class FragmentShellAliveActivity extends UnityAliveActivity {
    private final FragmentShellProxy proxy = new FragmentShellProxy(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy.onCreate(savedInstanceState);
        proxy.applyStatusBar();
    }

    @Override
    public void applyStatusBarStyle() {
        // The style comes from the launching intent, applied once the proxy has read it.
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        proxy.onSaveState(outState);
    }
}
