/*
 * Shows the chat conversation list and keeps it current by listening to ConversationManager while
 * the page is visible. Callbacks that report a change reload the sorted list from the manager, or
 * remove a deleted entry. refreshList then pushes the list into the adapter and toggles the empty
 * view. EventBus registration runs from onCreate to onDestroy, so a block-list load triggers
 * another load. When a select listener is attached, the static shown flag is left untouched and
 * query results skip the unread-count notification.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationListObserver;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.conversation.ConversationSelectListener;
import com.jalrofen.together.model.event.BlockListLoadEvent;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.view.SocialRecFriendView;
import com.jalrofen.together.view.adapter.ConversationListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 聊天列表页的顶层Fragment
 */
public class ConversationFragment extends BaseFragment implements ConversationListObserver {
    private static final String TAG = CommonUtil.addAppPrefix("ConversationFragment");

    private View emptyView;
    private SocialRecFriendView recFriendView;
    private RecyclerView recyclerView;
    private ConversationListAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by the manager's sorted list on most callbacks; a
     * deletion edits whichever list it currently holds.
     */
    private List<Conversation> conversations = new ArrayList<>();

    /**
     * Tells whether a list without a select listener is currently shown; the flag is static, so
     * every instance shares it.
     */
    public static boolean isShown() {
        return shown;
    }

    private static boolean shown = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup container,
                                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.fl_llempty_container);
        recyclerView = view.findViewById(R.id.el_recyclerview_message_list);
        recFriendView = view.findViewById(R.id.layout_rec);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // listener is read here, so setSelectListener must be called before the view is created
        // for the adapter to receive it.
        adapter = new ConversationListAdapter(this, listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Non-null marks this instance as a conversation picker rather than the main chat list;
     * setShown and onQueryConversation behave differently when it is set.
     */
    private ConversationSelectListener listener;

    public ConversationFragment setSelectListener(ConversationSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private boolean hasListener() {
        return listener != null;
    }

    private void setShown(boolean s) {
        // Picker instances never change what isShown reports.
        if (hasListener()) {
            return;
        }
        ConversationFragment.shown = s;
    }

    private void refreshList() {
        // Ignores callbacks that arrive while the fragment is not added to an activity.
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            adapter.setData(conversations);
        }
        // An empty list shows the placeholder, for example after the last conversation is deleted.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Any non-null conversation triggers a full reload of the list from ConversationManager.getInstance().getSortedConversations(). Only type 3
     * also sends an unread-count notification.
     */
    @Override
    public void onUpdateConversation(Conversation conversation, int type) {
        HamletLogUtil.d(TAG, "onUpdateConversation:" + IMUtils.getConversationId(conversation) + ", reason:" + type);
        if (conversation != null) {
            // Reloading the whole sorted list rather than patching one entry keeps the order the
            // manager decides.
            conversations = ConversationManager.getInstance().getSortedConversations();
            refreshList();
            if (type == 3) {
                IM.notifyUnreadCount();
            }
        }
    }
    @Override
    public void onQueryConversation(Map<String, Conversation> map) {
        HamletLogUtil.d(TAG, "onQueryConversation:" + (map == null ? null : map.size()));
        if (map != null) {
            conversations = ConversationManager.getInstance().getSortedConversations();
            refreshList();
            // Picker instances skip the unread notification.
            if (!hasListener()) {
                IM.notifyUnreadCount();
            }
        }
    }
    @Override
    public void onCreateConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onCreateConversation:" + IMUtils.getConversationId(conversation));
        if (conversation != null) {
            conversations = ConversationManager.getInstance().getSortedConversations();
            refreshList();
        }
    }
    @Override
    public void onDeleteConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onDeleteConversation:" + IMUtils.getConversationId(conversation));
        if (conversation != null && conversations != null) {
            // Unlike the other callbacks, this edits the held list in place instead of reloading
            // it from the manager.
            conversations.remove(conversation);
            refreshList();
        }
    }

    /**
     * The member, silence, leave and dissolve callbacks only log or do nothing, so those changes
     * reach the list only on a later reload.
     */
    @Override
    public void onSilentMember(String s, int i, List<Long> list) {
    }
    @Override
    public void onSilentConversation(String cid, int count) {
    }
    @Override
    public void onLoadMember(String cid, List<ConversationMember> list) {
        HamletLogUtil.d(TAG, "onLoadMember, cid:" + cid + ", list:" + CommonUtil.listSizeText(list));
    }

    @Override
    public void onLeaveConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onLeaveConversation:" + IMUtils.getConversationId(conversation));
    }

    @Override
    public void onDissolveConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onDissolveConversation:" + IMUtils.getConversationId(conversation));
    }

    @Override
    public int getInboxType() {
        return 0;
    }

    /**
     * onPageHide and onPageShow pair removeListener(this) with addListener(this). On every show, loadConversations() runs after addListener(this).
     */
    @Override
    protected void onPageHide() {
        super.onPageHide();
        ConversationManager.getInstance().removeListener(this);
        setShown(false);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();

        ConversationManager.getInstance().addListener(this);

        ConversationManager.getInstance().loadConversations();
        setShown(true);
    }

    @Override
    protected @Nullable
    String getPageModule() {
        // A non-empty module and page name make BaseFragment report this page's show, hide and
        // touches.
        return "friends";
    }

    @Override
    protected @Nullable
    String getPageName() {
        return "friends_chat_list";
    }

    /**
     * removeListener(this) is repeated here to cover a destroy that no hide came before. The EventBus
     * registration made in onCreate also ends here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ConversationManager.getInstance().removeListener(this);

        EventBus.getDefault().unregister(this);
        if (conversations != null) {
            // Empties whatever list is held: either the initial one or the last list obtained from
            // the manager.
            conversations.clear();
        }
    }
    /**
     * Delivered on the main thread, and reruns loadConversations() after a block list load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockListLoadEvent(BlockListLoadEvent eventMessage) {
        HamletLogUtil.d(TAG, "onBlockListLoadEvent");
        ConversationManager.getInstance().loadConversations();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because registration spans the whole lifetime, onBlockListLoadEvent also runs while the
        // page is hidden and not listening to the manager.
        EventBus.getDefault().register(this);
    }

}
