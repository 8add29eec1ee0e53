/*
 * Builds a settings screen showing the app version, an auto-restart toggle saved through SpUtils,
 * and an entry that opens the Jiuwei page through a shared ISdkWrapper. The entry is shown only
 * when the class named by RN_CLASS loads at runtime. Its click needs setSdkWrapper to have been
 * called first.
 */
package com.bytedance.ttgame.warship.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.ttgame.ender.utils.CommonUtils;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.listener.ISdkWrapper;
import com.bytedance.ttgame.warship.utils.SpUtils;

public class EnderOtherFragment extends EnderBaseFragment {
    private static final String RN_CLASS = "com.bytedance.ttgame.module.rn.api.IRNService";
    /**
     * Static, so every instance shares one wrapper; it stays null until setSdkWrapper runs.
     */
    private static ISdkWrapper sWrapper;

    /**
     * Tries to load RN_CLASS by name; a ClassNotFoundException means the class is absent and
     * returns false.
     */
    private boolean isJiuweiAvailable() {
        boolean available = true;
        try {
            Class.forName(RN_CLASS);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            available = false;
        }

        return available;
    }

    public static void setSdkWrapper(ISdkWrapper wrapper) {
        sWrapper = wrapper;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ender_fragment_other;
    }

    @Override
    public void initView() {
        super.initView();
        TextView versionTv = mRootView.findViewById(R.id.tv_version);
        versionTv.setText(getString(R.string.current_version, CommonUtils.getVersionName(getActivity())));

        Switch restartSwitch = mRootView.findViewById(R.id.switch_restart);
        restartSwitch.setChecked(SpUtils.isAutoRestart(getActivity()));
        // Saves each new state, so the stored flag follows the switch whether the user taps the
        // switch or the row.
        restartSwitch.setOnCheckedChangeListener((v, selected) -> {
            restartSwitch.setChecked(selected);
            SpUtils.setAutoRestart(getActivity(), selected);
        });
        View restartV = mRootView.findViewById(R.id.rl_restart);
        // Tapping the whole row flips the switch, and that setChecked also fires the change
        // listener above.
        restartV.setOnClickListener(v -> {
            restartSwitch.setChecked(!restartSwitch.isChecked());
            SpUtils.setAutoRestart(getActivity(), restartSwitch.isChecked());
        });

        TextView openRNTv = mRootView.findViewById(R.id.tv_rn_open);
        if(isJiuweiAvailable()){
            openRNTv.setVisibility(View.VISIBLE);
            openRNTv.setOnClickListener(v -> {
                // A click before setSdkWrapper only logs and does nothing.
                if(null == sWrapper){
                    EnderLogUtils.i("EnderOtherFragment, sdkWrapper is null");
                    return;
                }

                sWrapper.openJiuweiPage(getActivity());
            });
        } else{
            EnderLogUtils.i("jiu wei ia unavailable");
            openRNTv.setVisibility(View.GONE);
        }
    }
}
