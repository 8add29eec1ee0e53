package com.jalrofen.together.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalrofen.together.util.FragmentShellProxy;

/**
 * Hosts the one fragment named in its intent (see FragmentShellProxy.startInContext).
 */
public class FragmentShellActivity extends BaseActivity {
    private final FragmentShellProxy proxy = new FragmentShellProxy(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy.onCreate(savedInstanceState);
        proxy.applyStatusBar();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        proxy.onSaveState(outState);
    }
}
