/*
 * Shows an about screen whose rows open an external site or in-app web pages for the agreement,
 * privacy and license URLs of the current environment. The logo hides a tap sequence that opens a
 * JS debug page. onCreateView inflates the layout, and onViewCreated looks up the views, registers
 * this fragment as the one click listener for all of them, and fills the title and version text.
 * onClick dispatches on the clicked view's id. The tap count and last tap time are fields, so the
 * logo sequence carries across clicks for the life of the fragment instance.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.webview.HamletWebViewFragment;

import java.util.HashMap;
import java.util.Map;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    private static final String logTag = CommonUtil.addAppPrefix("AboutUsFragment");

    private TextView titleView;

    private ImageView backButton;

    private RelativeLayout websiteItem;

    private RelativeLayout agreementItem;

    private RelativeLayout privacyItem;

    private RelativeLayout licenseItem;

    private TextView versionText;
    private ImageView logoImage;

    /**
     * Starts this fragment through FragmentShellProxy with an empty argument Bundle.
     */
    public static void open(Context context) {
        FragmentShellProxy.startInContext(context, AboutUsFragment.class, new Bundle(), true, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Inside the Unity activity the fragment steps back through NavigationUtil; elsewhere it
        // closes the whole host activity.
        if (id == R.id.back_button) {
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this);
            } else {
                getActivity().finish();
            }

        } else if (id == R.id.item_website) {
            // 埋点
            PageMonitor.getInstance().reportButtonClick(156, 1, -1);

            CommonUtil.openUrl(getActivity(), "https://www.studio.example");
        } else if (id == R.id.item_agreement) {
            // 埋点
            PageMonitor.getInstance().reportButtonClick(157, 1, -1);

            // The three legal pages take their URLs from HamletEnvironment.currentEnv at click
            // time, so they follow whichever environment is active then.
            HamletWebViewFragment.launchPage(HamletEnvironment.currentEnv.getAgreementUrl(), true, null);
        } else if (id == R.id.item_privacy) {
            // 埋点
            PageMonitor.getInstance().reportButtonClick(158, 1, -1);

            HamletWebViewFragment.launchPage(HamletEnvironment.currentEnv.getPrivacyUrl(), true, null);
        } else if (id == R.id.item_license) {
            // 埋点
            PageMonitor.getInstance().reportButtonClick(159, 1, -1);

            HamletWebViewFragment.launchPage(HamletEnvironment.currentEnv.getLicenseUrl(), true, null);
        } else if (id == R.id.image_logo) {
            // Five taps on the logo within 3 seconds of each other open the JS debug page
            long nowTime = SystemClock.uptimeMillis();
            // A tap more than 3000 ms after the previous one restarts the count at 1 and clears
            // the time, so the next tap counts as the second whatever its delay. For example, taps
            // at 0, 4000, 20000, 20500, 21000 and 21500 ms count 1, 1 (reset), 2, 3, 4 and 5, and
            // the last one opens the page.
            if (nowTime - lastLogoClickTime > 3000 && lastLogoClickTime != 0) {
                logoClickCount = 1;
                lastLogoClickTime = 0;
                return;
            }
            lastLogoClickTime = nowTime;
            ++logoClickCount;

            // Both values are cleared on success, so another full sequence is needed to open the
            // page again.
            if (logoClickCount == 5) {
                logoClickCount = 0;
                lastLogoClickTime = 0;
                HamletWebViewFragment.openJsDebugPage();
            }
        }
    }

    /**
     * Zero means no tap time is held, which lets the check in onClick skip the 3000 ms test.
     */
    private long lastLogoClickTime = 0;

    private int logoClickCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching because the fragment's container adds the returned view
        // itself.
        return inflater.inflate(2131492999, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        HamletLogUtil.i(logTag, "onCreate");
        super.onViewCreated(view, savedInstanceState);

        // The results are used without null checks, so each of these ids must exist in the
        // inflated layout.
        titleView = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.back_button);
        websiteItem = view.findViewById(R.id.item_website);
        agreementItem = view.findViewById(R.id.item_agreement);
        privacyItem = view.findViewById(R.id.item_privacy);
        licenseItem = view.findViewById(R.id.item_license);
        logoImage = view.findViewById(R.id.image_logo);

        backButton.setOnClickListener(this);
        websiteItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        licenseItem.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        titleView.setText(getString(R.string.fragment_4));

        versionText = view.findViewById(R.id.tv_version);
        Map<String, Object> map = new HashMap<>();
        map.put("num", CommonUtil.syncLocalVersion());
        // The version from CommonUtil.syncLocalVersion is passed under the key num together with
        // the fragment_7 string resource.
        versionText.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.fragment_7, map));
    }
}
