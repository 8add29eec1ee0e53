package com.jalrofen.together.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;

import com.jalrofen.together.util.CommonUtil;

import dev.b3nedikt.restring.Restring;

/**
 * Base of the app's screens: the system font scale is not followed, so layouts keep their size;
 * inflated views go through ViewPump and strings through Restring, so downloaded strings show.
 */
public class BaseActivity extends AppCompatActivity {
    private AppCompatDelegate delegate;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtil.withDefaultFontScale(newBase));
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return delegate;
    }
}
