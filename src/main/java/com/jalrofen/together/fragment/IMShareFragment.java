/*
 * Lets the user pick a conversation or a friend, sends the shared item into that chat and then
 * closes itself. startShare and startShareWithMenu first close any earlier share page found in the
 * slot for the current side. They then open the new page either inside the Unity activity, as an
 * in-game or empty menu, or through FragmentShellProxy. While resumed, each instance records
 * itself in a static slot, one for pages inside the Unity activity and one for pages outside it,
 * and close and startShareWithMenu read these slots. The two tabs host ConversationFragment and
 * FriendFragment, both of which report picks to onConversationSelected; that method resolves or
 * creates the conversation and hands it to shareToConversation.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationIdUtils;
import com.bytedance.im.core.model.IMError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.conversation.ConversationSelectListener;
import com.jalrofen.together.im.msgop.MessageSender;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

public class IMShareFragment extends BaseFragment implements ConversationSelectListener {

    private static String TAG21 = CommonUtil.addAppPrefix("IMShareFragment");

    /**
     * Pages recorded by onResume and cleared by onPause: foregroundInstance for a page hosted in
     * the Unity activity and backgroundInstance for one outside it, each holding at most one page.
     */
    private static IMShareFragment foregroundInstance, backgroundInstance;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private String shareContent;
    private boolean isEmptyMenu;

    // 仅记录页面路由显示状态
    private boolean shown = false;

    /**
     * Picks the slot by UnityActivity.isForeground; if that slot is empty, because no page is open
     * or the open one is paused, the method only logs.
     */
    public static void close() {
        IMShareFragment instance;
        if (UnityActivity.isForeground) {
            instance = foregroundInstance;
        } else {
            instance = backgroundInstance;
        }
        if (instance == null) {
            HamletLogUtil.d(TAG21, "close abort, no instance now");
            return;
        }
        HamletLogUtil.d(TAG21, "close");
        NavigationUtil.goBack(instance);
    }

    private static void establishInstance(IMShareFragment instance) {
        if (instance == null) {
            return;
        }
        // The slot here is chosen by where the fragment is hosted, while close and
        // startShareWithMenu choose it by UnityActivity.isForeground, so the two tests must agree
        // for a recorded page to be found.
        if (instance.isInGame()) {
            HamletLogUtil.d(TAG21, "establishInstance, in game");
            foregroundInstance = instance;
        } else {
            HamletLogUtil.d(TAG21, "establishInstance, out game");
            backgroundInstance = instance;
        }
    }

    private boolean isInGame() {
        return FragmentNavigator.isInUnityActivity(this);
    }

    /**
     * Runs from onPause, so a page covered by another screen drops out of its slot and close no
     * longer finds it.
     */
    private static void releaseInstance(IMShareFragment instance) {
        if (instance == null) {
            return;
        }
        if (instance.isInGame()) {
            HamletLogUtil.d(TAG21, "releaseInstance, in game");
            foregroundInstance = null;
        } else {
            HamletLogUtil.d(TAG21, "releaseInstance, out game");
            backgroundInstance = null;
        }
    }

    private void shareToConversation(Conversation conversation) {
        HamletLogUtil.d(TAG21, "shareMessage, conversation:" + IMUtils.getConversationId(conversation) + ", mShareContent:" + shareContent);
        // Null or empty content returns before goBack, so nothing is sent and the page stays open.
        if (TextUtils.isEmpty(shareContent)) {
            HamletLogUtil.d(TAG21, "shareMessage, mShareContent null");
            return;
        }

        boolean shareSuccess = false;
        String conversationId = conversation.getConversationId();

        // The prefix selects the message kind and the rest of the string is its payload; for
        // example "world:abc" sends world id "abc" through sendWorldMsg. replaceFirst takes a
        // regex, and these plain prefixes contain no special characters, so they match literally.
        if (shareContent.startsWith("avatar:")) {
            String uuid = shareContent.replaceFirst("avatar:", "");
            MessageSender.sendAvatarMsg(conversationId, uuid);
            // The flag is set as soon as the sender call returns; no delivery result is awaited
            // before the toast.
            shareSuccess = true;
        } else if (shareContent.startsWith("world:")) {
            String worldId = shareContent.replaceFirst("world:", "");
            MessageSender.sendWorldMsg(conversationId, worldId);
            shareSuccess = true;
        } else if (shareContent.startsWith("image:")) {
            String imgPath = shareContent.replaceFirst("image:", "");
            MessageSender.sendImgMsg(conversationId, imgPath);
            shareSuccess = true;
        } else if (shareContent.startsWith("video:")) {
            String videoPath = shareContent.replaceFirst("video:", "");
            MessageSender.sendVideoMsg(conversationId, videoPath);
            shareSuccess = true;
        } else if (shareContent.startsWith("link:")) {
            String text = shareContent.replaceFirst("link:", "");
            MessageSender.sendTextMsg(conversationId, text);
            shareSuccess = true;
        }

        // Content with none of the five prefixes sends nothing and shows no toast, yet the page
        // still goes back below.
        if (shareSuccess) {
            ToastUtil.showToastById(R.string.message_send_success);
        }

        NavigationUtil.goBack(this);

        // A page opened in the empty menu also asks the Unity activity to close that menu after
        // going back.
        if (isEmptyMenu) {
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            if (unityActivity != null) {
                unityActivity.closeEmptyMenu();
            }
        }
    }

    public static void startShare(Context activity, String shareContent) {
        // Uses the regular in-game menu when inside the Unity activity, not the empty one.
        startShareWithMenu(activity, false, shareContent);
    }

    public static void startShareWithMenu(Context activity, boolean isEmptyMenu, String shareContent) {
        IMShareFragment oldShareFragment;
        if (UnityActivity.isForeground) {
            oldShareFragment = foregroundInstance;
        } else {
            oldShareFragment = backgroundInstance;
        }

        if (oldShareFragment != null) {
            // Repeating a share with the same content while the old page is visible is ignored. A
            // hidden old page or different content makes the old page go back first: sharing
            // "image:a" twice keeps one page, but "image:a" followed by "image:b" replaces it.
            // TextUtils.equals also treats two nulls as equal.
            if (oldShareFragment.shown && TextUtils.equals(shareContent, oldShareFragment.shareContent)) {
                HamletLogUtil.d(TAG21, "start, already in same share page");
                return;
            }

            // auto close old page
            HamletLogUtil.d(TAG21, "start, auto close old share page");
            NavigationUtil.goBack(oldShareFragment);
        } else {
            HamletLogUtil.d(TAG21, "start, has no old instance, jump directly");
        }

        Bundle bundle = new Bundle();
        // The new page reads these two keys back in onViewCreated.
        bundle.putString("im_share_content", shareContent);
        bundle.putBoolean("im_is_empty_menu", isEmptyMenu);

        // Inside the Unity activity the page is shown as a menu there, and nothing opens if
        // GameController returns no activity; otherwise FragmentShellProxy starts the page from
        // the given context.
        if (UnityActivity.isForeground) {
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            if (unityActivity != null) {
                IMShareFragment imShareFragment = new IMShareFragment();
                imShareFragment.setArguments(bundle);

                if (isEmptyMenu) {
                    unityActivity.showEmptyMenu(imShareFragment);
                } else {
                    unityActivity.showInGameMenu(imShareFragment);
                }
            }
        } else {
            FragmentShellProxy.start(activity, IMShareFragment.class, bundle);
        }
    }

    @Override
    public void onConversationSelected(final String conversationId) {
        HamletLogUtil.d(TAG21, "onSelectConversation:" + conversationId + ", mShareContent:" + shareContent);
        // A non-null conversation is shared directly, and null goes through creation from the id.
        // A failure on either path is only logged: nothing is sent and the page stays
        // open.
        ConversationManager.getInstance().getOrLoadConversation(conversationId, new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    shareToConversation(conversation);
                } else {
                    // Create new conversation
                    ConversationManager.getInstance().createSingleConversation(
                            ConversationIdUtils.getOtherUid(conversationId),
                            new Callback<Conversation>() {
                                @Override
                                public void onSuccess(Conversation conversation) {
                                    HamletLogUtil.d(TAG21, "createSingleConversation success:" +
                                            IMUtils.getConversationId(conversation));
                                    shareToConversation(conversation);
                                }

                                @Override
                                public void onError(IMError error) {
                                    HamletLogUtil.e(TAG21, "createSingleConversation fail:" + error);
                                }
                            });
                }
            }

            @Override
            public void onError(IMError error) {
                HamletLogUtil.e(TAG21, "getConversation fail:" + error);
            }
        });
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // startShareWithMenu reads this flag to skip a repeated share while this page is visible.
        shown = false;
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        shown = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_share, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the slot is cleared on pause and set on resume, only a resumed page can be found
        // by close and startShareWithMenu.
        releaseInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        establishInstance(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, shareContent stays null and isEmptyMenu stays false, so any later
        // pick sends nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareContent = bundle.getString("im_share_content");
            isEmptyMenu = bundle.getBoolean("im_is_empty_menu", false);
        }
        HamletLogUtil.d(TAG21, "onViewCreated, mShareContent:" + shareContent);

        if (isEmptyMenu) {
            // 在空菜单中隐藏关闭按钮。
            view.findViewById(R.id.iv_back_button).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.iv_back_button).setVisibility(View.VISIBLE);
        }
        // Back only leaves this page; unlike shareToConversation, it does not close the empty
        // menu.
        view.findViewById(R.id.iv_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.goBack(IMShareFragment.this);
            }
        });

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The instanceof check skips tabs without a TextView custom view, so only tabs
                // built by the mediator below change weight.
                if (tab != null && tab.getCustomView() instanceof TextView) {
                    TextView textView = (TextView) tab.getCustomView();
                    textView.setTypeface(TypefaceUtil.getSemiboldTypeface());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() instanceof TextView) {
                    TextView textView = (TextView) tab.getCustomView();
                    textView.setTypeface(TypefaceUtil.getDefaultTypeface());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager = view.findViewById(R.id.vp_view_pager2);
        // FragmentStateAdapter(this) hosts the tab pages as child fragments of this page. Position
        // 0 is the conversation list and 1 the friend list, both reporting picks back here, and
        // the count of 2 must match the two titles the mediator assigns.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                BaseFragment fragment;
                if (position == 0) {
                    ConversationFragment conversationFragment = new ConversationFragment();
                    conversationFragment.setSelectListener(IMShareFragment.this);
                    fragment = conversationFragment;
                } else {
                    FriendFragment friendFragment = new FriendFragment();
                    friendFragment.setFriendListener(IMShareFragment.this);
                    fragment = friendFragment;
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        // attach() builds one tab per pager page and keeps tab and pager selection in step; each
        // tab gets a single-line TextView so the listener above can swap its typeface.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                TextView textView = new TextView(getContext());

                int title;
                if (position == 0) {
                    title = R.string.message;
                } else {
                    title = R.string.friends;
                }
                textView.setText(StarlingUtil.getAppString(title));

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                textView.setAllCaps(false);
                textView.setMaxLines(1);
                textView.setTextColor(getResources().getColor(R.color.text_color));
                // The dimension is read as pixels, converted by CommonUtil.spToPx and passed to
                // setTextSize, which takes sp by default.
                textView.setTextSize(CommonUtil.spToPx(getContext(),
                        getResources().getDimensionPixelSize(R.dimen._17ssp_h)));
                textView.setIncludeFontPadding(false);
                textView.setPadding(0, 0, 0, CommonUtil.dpToPxInContext(getContext(), 7.0F));

                tab.setCustomView(textView);

                // Long press is turned off, and so is the tooltip from API 26, where
                // setTooltipText exists, so pressing a tab shows no popup.
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }).attach();
    }

}
