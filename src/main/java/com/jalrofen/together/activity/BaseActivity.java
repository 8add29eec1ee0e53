package com.jalrofen.together.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrofen.together.util.CommonUtil2;

/**
 * Base of the app's screens: the system font scale is not followed, so layouts keep their size.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtil2.withDefaultFontScale(newBase));
    }
}
