/*
 * Hosts a single HamletWebViewFragment, giving it the intent's "fragment_args" bundle as its
 * arguments. The fragment is added to a container by numeric id, committed even if state was
 * already saved.
 */
package com.jalrofen.together.webview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.kakao.usermgmt.R;
import com.jalrofen.together.activity.BaseActivity;

public class HamletWebviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout_holder);
        Fragment fragment = new HamletWebViewFragment();
        fragment.setArguments(getIntent().getBundleExtra("fragment_args"));
        getSupportFragmentManager().beginTransaction().add(2131298526, fragment).commitAllowingStateLoss();
    }
}
