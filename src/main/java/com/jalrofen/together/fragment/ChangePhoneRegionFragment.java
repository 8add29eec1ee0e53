/*
 * Shows the phone regions from a bundled JSON asset, sorted by region, with a letter sidebar. The
 * sidebar jumps the list to the first entry for a letter and follows the list as it scrolls. A
 * pick is delivered in one of three ways. Inside the Unity activity it goes to the live
 * PhoneMailSendVerifyCodeFragment and navigates back. When opened through launchForResult it
 * returns as an activity result. Otherwise it goes to that fragment and the host activity
 * finishes. The static pickForResult flag, set by the two launch methods, chooses between the last
 * two.
 */
package com.jalrofen.together.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.model.PhoneRegion;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.view.WordsNavigationView;
import com.jalrofen.together.view.adapter.PhoneRegionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneRegionFragment extends BaseFragment implements View.OnClickListener, WordsNavigationView.OnWordsChangeListener, AbsListView.OnScrollListener {

    private static final String TAG = CommonUtil.addAppPrefix("ChangePhoneRegionFragment");

    private List<PhoneRegion> regions;
    PhoneRegionAdapter adapter;
    WordsNavigationView wordsNavigation;
    ListView listView;

    /**
     * Static so it can be set before the fragment exists; the latest launch call decides for every
     * instance.
     */
    private static boolean pickForResult = false;

    /**
     * 拉取电话区域
     */
    private void initData() {
        // Each call starts from a fresh empty list, so a missing activity or a bad asset leaves
        // the list empty rather than null, which onScroll and scrollToSection rely on.
        regions = new ArrayList<>();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String phoneRegionString = CommonUtil.readAssetText(activity, "phoneRegion.json");
        try {
            JSONObject jsonObject = new JSONObject(phoneRegionString);

            // The asset is parsed twice. The JsonUtil map is used only for its keys, and each
            // key's array is then read from the org.json object. The top level must be an object
            // whose values are arrays of entries with name, code and shortName.
            Map map = (HashMap) JsonUtil.decodeJsonType(phoneRegionString, HashMap.class);
            if (map == null) {
                return;
            }
            Set<Map.Entry<String, String>> entry = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entry.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();

                JSONArray jsonArray = jsonObject.getJSONArray(key);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject region = jsonArray.getJSONObject(i);

                    // The code gets a "+" prefix, so a code of 44 is stored as "+44"; name and
                    // shortName are kept as strings.
                    PhoneRegion phoneRegion = new PhoneRegion(region.get("name").toString(),
                            "+" + region.get("code"),
                            region.get("shortName").toString());

                    regions.add(phoneRegion);
                }
            }

        } catch (JSONException e) {
            // A parse error stops reading, but the entries added before it are kept and still
            // sorted.
            e.printStackTrace();
        }
        // Sorting after all keys are merged makes the JSON's own grouping and order irrelevant.
        // The adapter and the positions used by clicks and scrolling all index this sorted list.
        Collections.sort(regions, new Comparator<PhoneRegion>() {
            @Override
            public int compare(PhoneRegion fooBar, PhoneRegion barBar) {
                return fooBar.region.compareTo(barBar.region);
            }
        });
    }

    //打开选择列表界面，选国家
    public static void launch(Activity activity) {
        // Clears the result flag so a later pick updates the verify-code fragment instead of
        // setting an activity result.
        pickForResult = false;
        Bundle bundle = new Bundle();

        FragmentShellProxy.startInContext(activity, ChangePhoneRegionFragment.class,
                bundle, true, false);
    }

    //打开选择列表界面，选国家，结果通过setResult返回
    public static void launchForResult(Activity activity, int requestCode) {
        pickForResult = true;
        Bundle bundle = new Bundle();
        FragmentShellProxy.startForResult(activity, requestCode, ChangePhoneRegionFragment.class,
                bundle, true, false);
    }

    private void scrollToSection(final String letter) {
        // Takes the first entry whose header word matches; if none matches, the list stays where
        // it is.
        for (int i = 0; i < regions.size(); i++) {
            if (letter.equals(regions.get(i).regionHeaderWord)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onWordChanged(String word) {
        scrollToSection(word);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.view_back) {
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this);
            } else {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_phone_region, container, false);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Guards the index because onScroll can fire with no rows. For example, with an empty list
        // firstVisibleItem is 0, which is not below size 0.
        if (firstVisibleItem < 0 || firstVisibleItem >= regions.size()) {
            return;
        }
        final PhoneRegion regionModel = regions.get(firstVisibleItem);
        // Highlights the header letter of the top visible row, keeping the sidebar in step with
        // the list.
        wordsNavigation.setTouchIndex(regionModel.regionHeaderWord);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HamletLogUtil.i(TAG, "onCreate");

        View back = view.findViewById(R.id.view_back);
        back.setOnClickListener(this);

        TextView viewTitle = view.findViewById(R.id.tv_title);
        viewTitle.setText("Nation / Region");

        // initData must run first so regions is filled before it is handed to the adapter.
        initData();
        adapter = new PhoneRegionAdapter(getActivity(), regions);
        listView = view.findViewById(R.id.lvRegion);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside the Unity activity the pick goes to
                // PhoneMailSendVerifyCodeFragment.instance if it is non-null, then the fragment
                // navigates back; pickForResult is not consulted here.
                if (FragmentNavigator.isInUnityActivity(ChangePhoneRegionFragment.this)) {
                    PhoneMailSendVerifyCodeFragment fragment = PhoneMailSendVerifyCodeFragment.instance;
                    if (fragment != null) {
                        fragment.setCountryCode(regions.get(position).phone,regions.get(position).regionShortName);
                    }
                    NavigationUtil.goBack(ChangePhoneRegionFragment.this);
                } else {
                    // The result extras carry phone, region and short name. RESULT_OK is set only
                    // when an activity is present, and the activity finishes in both branches.
                    if (pickForResult) {
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("intent_phone_result", regions.get(position).phone);
                            intent.putExtra("intent_region_result", regions.get(position).region);
                            intent.putExtra("intent_region_short_name_result", regions.get(position).regionShortName);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                    } else {
                        PhoneMailSendVerifyCodeFragment fragment = PhoneMailSendVerifyCodeFragment.instance;
                        if (fragment != null) {
                            fragment.setCountryCode(regions.get(position).phone,regions.get(position).regionShortName);
                        }
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        wordsNavigation = view.findViewById(R.id.word_nav1);
        wordsNavigation.setOnWordsChangeListener(this);
        // onScroll dereferences wordsNavigation, which is assigned just above.
        listView.setOnScrollListener(this);
    }
}
