/*
 * Settings menu of the profile area. Every row and the back button share one onClick that
 * dispatches on view id, reports a button-click event and then opens a page or runs an action. The
 * red dot is hidden once the cached or freshly fetched user info says the password reset is
 * finished; the fetch runs on every onResume behind a loading dialog. Clearing the cache asks
 * UnityBridge for the bundle cache size, shows it in a confirmation dialog and, on confirm, asks
 * UnityBridge to clean it. Inside UnityActivity the logout row is hidden and pages are pushed onto
 * the in-game stack instead of started in their own activity.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.fragment.ProfilePrivacySettingFragmentV2;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;
import com.jalrofen.together.webview.HamletWebViewFragment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ProfileSettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CommonUtil.addAppPrefix("ProfileSettingFragment");

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout accountItem;
    private RelativeLayout privacyItem;
    private RelativeLayout webItem;
    private RelativeLayout aboutUsItem;
    private RelativeLayout cacheItem;
    private RelativeLayout exitItem;
    private LoadingDialog loadingDialog;
    /**
     * Dot that stays visible until user_basic.finish_reset_password is true.
     */
    private ImageView redDotView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);

        backButton = view.findViewById(R.id.iv_back);
        accountItem =view.findViewById(R.id.user_account_section);
        privacyItem = view.findViewById(R.id.user_privacy_section);
        webItem = view.findViewById(R.id.web_section);
        aboutUsItem =  view.findViewById(R.id.user_about_us_section);
        cacheItem = view.findViewById(R.id.iv_clear_cache_section);
        exitItem = view.findViewById(R.id.logout_section);
        redDotView = view.findViewById(R.id.red_point);

        backButton.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        webItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        exitItem.setOnClickListener(this);

        titleView.setText(getString(R.string.settings));
        loadingDialog = new LoadingDialog(getActivity());

        // Logout is not offered inside UnityActivity.
        if (FragmentNavigator.isInUnityActivity(this)) {
            exitItem.setVisibility(View.GONE);
        }

        // Uses the session's cached user info first, so the dot can hide before the fetch in
        // onResume returns.
        UserInfo userInfo = UserSession.userInfo;
        if (userInfo != null && userInfo.user_basic != null) {
            if (userInfo.user_basic.finish_reset_password) {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refetches user info each time the page resumes. The callbacks only dismiss the loading
     * dialog and hide the dot; they never make the dot visible again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 获取用户信息
        loadingDialog.show();
        UserManager.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onFailure(@Nullable UserInfo data, int code, String message) {
                HamletLogUtil.e(TAG, "getUserInfo onFailure: code: " + code);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(@Nullable UserInfo data, int code, String message) {
                HamletLogUtil.d(TAG, "getUserInfo onSuccess: code: " + code);
                loadingDialog.dismiss();
                if (data != null && data.user_basic != null && data.user_basic.finish_reset_password) {
                    redDotView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            // Inside UnityActivity the page is popped from the in-game stack; otherwise its
            // hosting activity is finished.
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this);
            } else {
                getActivity().finish();
            }

        } else if (viewId == R.id.user_account_section) {
            PageMonitor.getInstance().reportButtonClick(150, 1, -1);
            if (FragmentNavigator.isInUnityActivity(this)) {
                // Each page is pushed in game when hosted by UnityActivity and otherwise started
                // through its own static helper.
                NavigationUtil.pushFragment(new AccountManageFragment(), this);
            } else {
                AccountManageFragment.start(getContext());
            }
        } else if (viewId == R.id.user_privacy_section) {
            PageMonitor.getInstance().reportButtonClick(151, 1, -1);
            // Opened through FragmentNavigator in both hosts, unlike the account and about-us
            // rows.
            FragmentNavigator.openFragment(new ProfilePrivacySettingFragmentV2(), new Bundle(), true, false);
        } else if (viewId == R.id.web_section) {
            PageMonitor.getInstance().reportButtonClick(152, 1, -1);
            // Opens the current environment's web page URL in a web view, tagged with the "me"
            // module.
            HamletWebViewFragment.launchPage(HamletEnvironment.currentEnv.getWebPageUrl(), false, "me");
        } else if (viewId == R.id.user_about_us_section) {
            PageMonitor.getInstance().reportButtonClick(153, 1, -1);
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.pushFragment(new AboutUsFragment(), this);
            } else {
                AboutUsFragment.open(getContext());
            }
        } else if (viewId == R.id.iv_clear_cache_section) {
            PageMonitor.getInstance().reportButtonClick(154, 1, -1);
            // The size is fetched first so the confirmation dialog can show it before anything is
            // deleted.
            UnityBridge.getBundleCacheSize(new ResultCallback<Long>() {
                @Override
                public void onFailure(@Nullable Long data, int code, String message) {
                    ToastUtil.showErrorToast(getActivity());
                }

                @Override
                public void onSuccess(@Nullable Long size, int code, String message) {
                    if (size != null) {
                        // Converts bytes to decimal megabytes with two decimals: 12,345,678 bytes
                        // gives 12.345678, formatted as "12.35".
                        double cacheSize = (double) size / (double) 1000000;
                        DecimalFormat df = new DecimalFormat("0.00");
                        String formattedCacheSize = df.format(cacheSize);

                        MessageDialog messageDialog = new MessageDialog(getActivity());
                        Map<String, Object> textParams = new HashMap<>();
                        textParams.put("num", formattedCacheSize);
                        String rawText = StarlingUtil.resolveContextString(getActivity(), R.string.o_24_1, textParams);
                        // Finds the formatted number inside the resolved text so it can be
                        // spanned. managePosEnd also covers the one character after the number: a
                        // number at index 6 with length 5 gives a span from 6 to 12.
                        int managePos = rawText.indexOf(formattedCacheSize);
                        int managePosEnd = managePos + formattedCacheSize.length() + 1;
                        SpannableString spannableString = new SpannableString(rawText);
                        // When the number is absent from the text, indexOf returns -1 and the
                        // message is shown without a span.
                        if (managePos >= 0) {
                            spannableString.setSpan(new CommonUtil.LinkSpan() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, managePos, managePosEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        messageDialog.setMessage(spannableString);
                        messageDialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirmation closes before the clean starts, so only the
                                // loading dialog is visible while it runs.
                                messageDialog.dismiss();
                                loadingDialog.show();
                                UnityBridge.cleanBundleCache(new ResultCallback<Boolean>() {
                                    @Override
                                    public void onFailure(@Nullable Boolean data, int code, String message) {
                                        loadingDialog.dismiss();
                                        ToastUtil.showErrorToast(getActivity());
                                    }

                                    @Override
                                    public void onSuccess(@Nullable Boolean data, int code, String message) {
                                        loadingDialog.dismiss();
                                        ToastUtil.showToast(getString(R.string.o_24_2));
                                    }
                                });
                            }
                        });
                        messageDialog.show();
                    } else {
                        // A null size is handled like a failure.
                        ToastUtil.showErrorToast(getActivity());
                    }
                }
            });

        } else if (viewId == R.id.logout_section) {
            PageMonitor.getInstance().reportButtonClick(155, 1, -1);
            // Logout goes through UserManager's dialog rather than acting at once.
            UserManager.showLogoutDialog(getActivity());
        }
    }

    @Override
    protected String getPageModule() {
        return "me";
    }

    @Override
    protected String getPageName() {
        return "more_setting_detail";
    }
}
