/*
 * Two-tab settings screen: a ViewPager2 hosts the general and performance settings fragments, and
 * TabLayoutMediator builds one tab per page. Each tab gets a custom TextView as its label, and the
 * selection listener switches that label between the semibold and default typefaces. Swiping is
 * off, so pages change only through the tabs. The back button pops this page through the in-game
 * navigation.
 */
package com.jalrofen.together.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.ttgame.main.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;

public class SettingsFragment extends BaseFragment {

    private final String TAG = CommonUtil.addAppPrefix("SettingsFragment");
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Tab label resources indexed by page position; its length must match getItemCount, or
     * onConfigureTab reads past the array.
     */
    private int[] tabTitleResIds = new int[]{R.string.verification_token_expire_general_settings, R.string.verification_token_expire_performance_settings};

    private ImageView backButton;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化视图
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        backButton = view.findViewById(2131296423);

        // 禁用ViewPager的滑动
        viewPager.setUserInputEnabled(false);

        // 设置ViewPager的适配器
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 gives general settings, and any other position gives performance
                // settings.
                if (position == 0) {
                    return GeneralSettingsFragment.newInstance();
                } else {
                    return PerformanceSettingsFragment.newInstance();
                }
            }

            @Override
            public int getItemCount() {
                // Must match the length of tabTitleResIds and the branches in createFragment.
                return 2;
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on the custom TextView set in onConfigureTab; a tab without one keeps its
                // style.
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTypeface(TypefaceUtil.getSemiboldTypeface());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTypeface(TypefaceUtil.getDefaultTypeface());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // 使用TabLayoutMediator来关联Tab和ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // 设置Tab的标题
                tab.setText(getString(position == 0 ? R.string.verification_token_expire_general_settings : R.string.verification_token_expire_performance_settings));
                HamletLogUtil.d(TAG, "onConfigureTab:$position");
                // The custom label lets the listener above swap the typeface. setTextSize(11) is
                // in scaled pixels, the TextView default unit.
                TextView tabTextView = new TextView(getActivity());
                tabTextView.setText(tabTitleResIds[position]);
                tabTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setAllCaps(false);
                tabTextView.setMaxLines(1);
                tabTextView.setTextColor(getResources().getColor(R.color.black));
                tabTextView.setTextSize(11);
                tab.setCustomView(tabTextView);
                // Long press and, from API 26, the tooltip are turned off, so holding a tab shows
                // no popup.
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }).attach();

        // Pops through NavigationUtil in every host; this page has no branch that finishes the
        // activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.goBack(SettingsFragment.this);
            }
        });
    }
}
