/*
 * Base fragment that inflates the layout returned by getLayoutId into mRootView. It then calls
 * initView, so subclasses can look up views and fill them before onCreateView returns the root.
 */
package com.bytedance.ttgame.warship.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class EnderBaseFragment extends Fragment {
    public View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRootView;
    }

    public abstract int getLayoutId();

    public void initView() {

    }
}
