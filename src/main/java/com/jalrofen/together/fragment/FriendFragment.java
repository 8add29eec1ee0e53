/*
 * Shows the player's friends from FriendManager's shared list and filters them locally as the
 * search box changes. When nothing matches, it offers a row that opens a network player search.
 * Loading runs through EventBus: onStart either shows the cached list or starts a pull-to-refresh,
 * onRefresh asks FriendManager to fetch all friends, and the resulting FriendListEvent arrives in
 * getData on the main thread, which draws it with showFriendList. While the keyword is non-empty,
 * incoming lists are ignored, onStart does nothing and pull-to-refresh is disabled, so search
 * results are not overwritten. The selection listener must be set with setFriendListener before
 * the view is created, because it is handed to the adapter only in onViewCreated.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.im.conversation.ConversationSelectListener;
import com.jalrofen.together.im.event.AskJoinStatusEvent;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.event.FriendListEvent;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.SocialRecFriendView;
import com.jalrofen.together.view.adapter.FriendAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendFragment extends BaseFragment implements View.OnClickListener, TextWatcher, OnRefreshListener {
    private static final String TAG = CommonUtil.addAppPrefix("FriendFragment");
    /**
     * Last list received from a FriendListEvent; display and filtering read FriendManager's list
     * instead.
     */
    private List<FriendModel> friendList = new ArrayList<>();
    /**
     * Reused buffer for search matches; it is cleared and refilled on every text change and then
     * passed to the adapter.
     */
    private List<FriendModel> filteredFriendList = new ArrayList<>();
    public static String ARG_CAN_INVITE_FRIEND = "canInviteFriend";
    public static String ARG_NET_SEARCH_FRIEND = "netSearchFriend";
    /**
     * Read from ARG_CAN_INVITE_FRIEND. It shows the invite button, puts the adapter in invite mode
     * and selects the scene reported when the search box gets focus.
     */
    private boolean canInviteFriend = false;
    private SocialRecFriendView recommendView;
    private ImageView clearButton;
    private TextView searchHintView;
    private View loadingView;
    private TextView loadingText;
    private LinearLayout emptyLayout;
    private TextView countText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FriendAdapter friendAdapter;
    private EditText searchInput;
    /**
     * Latest search box text, set in afterTextChanged; null or empty means no search is active.
     */
    private String keyword;
    private ConversationSelectListener listener;

    /**
     * Orders search matches best first by a weighted score of 40% name similarity plus 60% para_id
     * similarity to the box text, which is read at comparison time. Example: name 50 and id 80
     * give 20 + 48 = 68, while name 90 and id 10 give 36 + 6 = 42, so the first friend sorts
     * ahead. Null entries go last, and two nulls compare equal.
     */
    Comparator<FriendModel> sortComparator = (o1, o2) -> {
        if ((o1 == null && o2 == null)) {
            return 0;
        }
        if (o2 == null) {
            return -1;
        }
        if (o1 == null) {
            return 1;
        }
        String keyWord = CommonUtil.getTextString(searchInput);
        double value1 = CommonUtil.similarityPercent(o1.getName(), keyWord) * 0.4 + CommonUtil.similarityPercent(o1.getPara_id(), keyWord) * 0.6;
        double value2 = CommonUtil.similarityPercent(o2.getName(), keyWord) * 0.4 + CommonUtil.similarityPercent(o2.getPara_id(), keyWord) * 0.6;
        // The operands are swapped so that higher scores come first.
        return Double.valueOf(value2).compareTo(value1);
    };

    private void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    /**
     * The scene is 1 when the page is in invite mode and 2 otherwise, as chosen in the search box
     * focus listener.
     */
    public static void reportSearchScene(int scene) {
        Map<String, Object> data = new HashMap<>();
        data.put("scene", scene);
        PageMonitor.getInstance().reportEvent("search_input", data);
    }

    @Override
    protected String getPageModule() {
        return "friends";
    }

    @Override
    protected String getPageName() {
        return "friends_list";
    }

    private boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    private boolean hasListener() {
        return listener != null;
    }

    /**
     * When the hint is shown and a selection listener is set, only the hint text appears. Without
     * a listener the loading row also appears, labelled with the keyword, and tapping it opens the
     * network search in onClick.
     */
    private void updateSearchHint(boolean shouldShow) {
        if (shouldShow) {
            searchHintView.setVisibility(View.VISIBLE);
            if (hasListener()) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                HashMap<String, Object> param = new HashMap<>();
                param.put("playerName", keyword);
                String searchPlayerString = StarlingUtil.getContextStringWithArgs(getActivity(),
                        R.string.search_player_in_net, param);
                loadingText.setText(searchPlayerString);
            }
        } else {
            searchHintView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A null list leaves the screen unchanged. Otherwise it hides the search hint, shows the list
     * size in the count text, hands the list to the adapter and ends any refresh animation. An
     * empty list shows the empty layout and hides the count.
     */
    private void showFriendList(List<FriendModel> tmpFriendList) {
        if (tmpFriendList == null) {
            return;
        }
        updateSearchHint(false);
        countText.setVisibility(View.VISIBLE);
        HashMap<String, Object> param = new HashMap<>();
        param.put("num", tmpFriendList.size());
        String countString = StarlingUtil.getContextStringWithArgs(getActivity(), R.string.friends_num, param);
        countText.setText(countString);
        friendAdapter.setData(tmpFriendList);
        refreshLayout.finishRefresh();
        if (tmpFriendList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before onViewCreated has built the views, so events
        // can arrive while the adapter is still null; updateAskJoinStatus checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An active search keeps its results; returning to the page must not replace them with the
        // full list.
        if (hasKeyword()) {
            return;
        }
        // An empty cache starts the refresh animation, which calls onRefresh and later leads to a
        // FriendListEvent.
        if (FriendManager.INSTANCE.getFriendList().isEmpty()) {
            refreshLayout.autoRefresh();
        } else {
            showFriendList(FriendManager.INSTANCE.getFriendList());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Results come back through EventBus as a FriendListEvent to getData, not as a return
        // value.
        FriendManager.INSTANCE.getAllFriends(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The invite button stays hidden unless the arguments enable invite mode.
        TextView inviteButton = view.findViewById(R.id.tv_invite);
        inviteButton.setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            canInviteFriend = arguments.getBoolean(ARG_CAN_INVITE_FRIEND);
            if (canInviteFriend) {
                inviteButton.setVisibility(View.VISIBLE);
            }
        }
        HamletLogUtil.d(TAG, "onViewCreated: mCanInvite: " + canInviteFriend);
        clearButton = view.findViewById(R.id.view_clear);
        clearButton.setOnClickListener(this);
        searchInput = view.findViewById(R.id.sv_friend);
        searchInput.addTextChangedListener(this);
        recommendView = view.findViewById(R.id.social_recommend_friend);
        // Reports the search scene each time the box gains focus.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (canInviteFriend) {
                        reportSearchScene(1);
                    } else {
                        reportSearchScene(2);
                    }
                }
            }
        });
        searchHintView = view.findViewById(R.id.tv_search_hint);
        loadingView = view.findViewById(R.id.cl_loading);
        loadingView.setOnClickListener(this);
        loadingText = view.findViewById(R.id.tv_loading);
        emptyLayout = view.findViewById(R.id.ll_empty);
        countText = view.findViewById(R.id.tv_count);
        recyclerView = view.findViewById(R.id.rv_friends);
        friendAdapter = new FriendAdapter(this);
        friendAdapter.setInviteMode(canInviteFriend);
        friendAdapter.setActionListener(listener);
        recyclerView.setAdapter(friendAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts enabled; afterTextChanged turns it off while a keyword is
        // present.
        setRefreshEnabled(true);

    }

    /**
     * Runs on the main thread. It skips the update when the fragment is not attached or a search
     * is active, so a late fetch does not overwrite filtered results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(FriendListEvent event) {
        if (!isAdded()) return;
        if (event != null && event.getFriendList() != null && !hasKeyword()) {
            HamletLogUtil.d(TAG, "getData: size: " + event.mFriendList.size());
            friendList = event.mFriendList;
            showFriendList(friendList);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_invite) {
            NavigationUtil.goBack(this);
        } else if (id == R.id.view_clear) {
            // Clearing the text triggers afterTextChanged with an empty keyword, which restores
            // the full list and re-enables refresh.
            searchInput.setText("");
            searchInput.setHint(R.string.search_friend_hint);
        } else if (id == R.id.cl_loading) {
            // Opens the network player search for the current keyword. The row is only visible
            // when no local friend matched and no listener is set.
            SearchRecommendUserFragment.Launcher.open(keyword);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Runs on every edit, and empty text restores the full cached list. Otherwise it disables
     * refresh and keeps each friend whose name or para_id scores above 20 in similarity with the
     * keyword, or contains the keyword as a substring. Entries with a null name or para_id are
     * skipped.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        keyword = editable.toString();
        HamletLogUtil.d(TAG, "afterTextChanged: " + keyword);
        if (!hasKeyword()) {
            clearButton.setVisibility(View.GONE);
            showFriendList(FriendManager.INSTANCE.getFriendList());
            setRefreshEnabled(true);
            return;
        }

        setRefreshEnabled(false);
        clearButton.setVisibility(View.VISIBLE);
        filteredFriendList.clear();
        if (!FriendManager.INSTANCE.getFriendList().isEmpty()) {
            for (int i = 0; i < FriendManager.INSTANCE.getFriendList().size(); i++) {
                FriendModel friendModel = FriendManager.INSTANCE.getFriendList().get(i);
                if (friendModel == null || friendModel.getName() == null || friendModel.getPara_id() == null) {
                    continue;
                }
                if (CommonUtil.similarityPercent(friendModel.getName(), keyword) > 20 || CommonUtil.similarityPercent(friendModel.getPara_id(), keyword) > 20 ||
                        friendModel.getName().contains(keyword) || friendModel.getPara_id().contains(keyword)) {
                    filteredFriendList.add(friendModel);
                }

            }
        }

        countText.setVisibility(View.GONE);
        // With no match, the adapter is given the empty list and the search hint is shown,
        // offering the network search when allowed. Matches are sorted best first before display.
        if (filteredFriendList.isEmpty()) {
            friendAdapter.setData(filteredFriendList);
            updateSearchHint(true);
        } else {
            updateSearchHint(false);
            filteredFriendList.sort(sortComparator);
            friendAdapter.setData(filteredFriendList);
        }

    }

    /**
     * Redraws every row so that changed ask-to-join states appear. The null check covers events
     * that arrive before onViewCreated has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAskJoinStatus(AskJoinStatusEvent event) {
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns this for chaining. It must be called before onViewCreated for the adapter to receive
     * the listener.
     */
    public FriendFragment setFriendListener(ConversationSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
