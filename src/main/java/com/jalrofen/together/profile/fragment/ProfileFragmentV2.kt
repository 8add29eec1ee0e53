/*
 * Renders a user profile screen for either the signed-in user or another user. The screen has a
 * header, follow and friend buttons, a room card, a collapsing title bar and three tabs.
 * onCreateView reads the arguments, inflates the binding and wires the click handlers, refresh and
 * tabs. onViewCreated then subscribes each AboutMeViewModel LiveData to one bind or update method,
 * so most drawing happens in response to the view model. Most actions either call the view model,
 * open another fragment or route, or show a dialog. Because viewModel.isSelf is read throughout,
 * many branches split between "own profile" and "someone else's profile".
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.FragmentProfileV2Binding
import com.jalrofen.together.Constants
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.dynamic.fragment.PersonalDynamicFeedFragment
import com.jalrofen.together.fragment.BaseTabFragment
import com.jalrofen.together.fragment.FolloweeListFragment
import com.jalrofen.together.fragment.FollowerListFragment
import com.jalrofen.together.fragment.ProfilePortraitFragment
import com.jalrofen.together.fragment.ProfileSettingFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.hamlet.HamletActivityManager
import com.jalrofen.together.ui.BlurFactory
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.ui.applyRoundedBackground
import com.jalrofen.together.im.IM
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.profile.customview.ProfileTabItemView
import com.jalrofen.together.profile.customview.StatusPicker
import com.jalrofen.together.profile.customview.TitleLabelView
import com.jalrofen.together.profile.viewmodels.AboutMeViewModel
import com.jalrofen.together.profile.viewmodels.FollowType
import com.jalrofen.together.profile.viewmodels.ProfileUiState
import com.jalrofen.together.profile.viewmodels.RoomInfo
import com.jalrofen.together.profile.viewmodels.SocialStats
import com.jalrofen.together.profile.viewmodels.UserBaseInfo
import com.jalrofen.together.profile.viewmodels.UserInteraction
import com.jalrofen.together.report.BehaviorReportTarget
import com.jalrofen.together.report.ReportFragment
import com.jalrofen.together.report.UserReportTarget
import com.jalrofen.together.room.GameController
import com.jalrofen.together.router.CallType
import com.jalrofen.together.router.MethodRoute
import com.jalrofen.together.router.WebViewRoute
import com.jalrofen.together.router.PlainWebViewRoute
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FollowUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.FriendManager
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.view.dialog.BottomListDialog
import com.jalrofen.together.view.dialog.BottomListDialog.ButtonItem
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog
import com.jalrofen.together.webview.HamletWebViewFragment
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import kotlin.math.abs

/**
 * Acts as a tab page of BaseTabFragment. The arguments "open_id", "show_back" and "main_tab"
 * decide whose profile is shown, whether a back button appears and which page name is reported.
 */
class ProfileFragmentV2 : BaseTabFragment() {
    /**
     * Set in onCreateView and set back to null in onDestroyView and onDestroy. Code that may run
     * outside that window reads this nullable field instead of viewBinding.
     */
    private var binding: FragmentProfileV2Binding? = null
    /**
     * Read only by getPageName. When true, the page is reported as "me" whatever isSelf says.
     */
    private var isMainTab = false
    /**
     * Throws when binding is null: before onCreateView inflates it and after onDestroyView clears
     * it. Any callback that touches the views must run in between. onAppBarOffsetChanged and the
     * inviteUser callback check binding first for this reason, while adjustTitleWidth's posted
     * block does not.
     */
    private val viewBinding: FragmentProfileV2Binding
        get() = binding!!
    /**
     * Last value applied by setCollapsed, used there to skip repeated calls. It starts as false,
     * so the first setCollapsed(false) call changes nothing and the title bar keeps its layout
     * defaults until setCollapsed(true) has run once.
     */
    private var isCollapsed = false

    /**
     * Opens the add-friend confirmation for the viewed user. It does nothing for the user's own
     * profile or before the interaction state has loaded. Its only effect on this screen is
     * through the view model's action-loading state on success.
     */
    private fun addFriend() {
        val interaction = viewModel.interactionLiveData.value
        if (interaction == null || viewModel.isSelf) return
        val context = context
        // Already-friends and a detached fragment (context null) both fall through silently. The
        // confirmation needs a Context to show.
        if (!interaction.isFriend && context != null) {
            FriendManager.showAddFriendConfirm(
                context,
                viewModel.requireOpenId(),
                viewModel.roomLiveData.value?.worldName,
                viewModel.userInfoLiveData.value?.nickName,
                viewModel.userInfoLiveData.value?.profileId,
                false,
                1,
                object : FriendManager.FriendActionCallback {
                    override fun onSuccess() {
                        // Starts the loading state that the buttons show while
                        // viewModel.isActionLoading() is true.
                        viewModel.beginActionLoading()
                    }

                    override fun onFailed() {
                        HamletLogUtil.e("ProfileFragmentV2", "add friend failed")
                    }
                })
        }
    }

    /**
     * Handles a tap on the room card for another user's room, depending on room.roomLevel. Friend
     * levels and "public" enter the room directly through GameController. Invite levels send an
     * invite request instead. Any other level, or a null one, does nothing after the current-room
     * check.
     */
    private fun handleRoomAction(room: RoomInfo, openId: String) {
        // 检查是否是当前房间
        if (GameController.instance.currentRoomLink != null &&
            GameController.instance.currentRoomLink == room.roomLink
        ) {
            ToastUtil.showToast(getString(R.string.already_in_other_world))
            return
        }
        // The string values are matched exactly. For example, "friend+" enters the room, while
        // "Friend" matches no branch and is ignored.
        when (room.roomLevel) {
            "friend", "friend+" -> {
                // 好友房间，直接进入
                PageMonitor.getInstance().reportWorldFollow(openId, 1, 3, 1)
                GameController.instance.enterFriendRoom(
                    room.roomLink, room.worldName, openId, room.roomLevel
                )
            }

            "public" -> {
                // 公开房间检查是否是好友
                val isFriend = FriendManager.isFriend(openId)
                // The only difference from the friend branch is the last report argument: 1 when
                // FriendManager says the user is a friend, otherwise 2.
                PageMonitor.getInstance().reportWorldFollow(openId, 1, 3, if (isFriend) 1 else 2)
                GameController.instance.enterFriendRoom(
                    room.roomLink, room.worldName, openId, room.roomLevel
                )
            }

            "invite", "invite+" -> {
                // 邀请房间，显示申请加入
                PageMonitor.getInstance().reportWorldFollow(openId, 2, 3, 1)
                // The callback may arrive after the view is gone, so its success path goes through
                // the nullable binding.
                HamletApi.inviteUser(openId, object : ResultCallback<Any?> {
                    override fun onSuccess(data: Any?, code: Int, message: String) {
                        HamletLogUtil.d("ProfileFragmentV2", "applyRoom success")
                        // On success the room card switches to its unavailable state rather than
                        // entering the room.
                        binding?.roomCardView?.showUnavailable();
                    }

                    override fun onFailure(data: Any?, code: Int, message: String) {
                        HamletLogUtil.e("ProfileFragmentV2", "userUpdate failed, code:$code, message:$message")
                        // A failure callback can still carry a code that CommonUtil treats as
                        // success. In that case the server message is shown; otherwise a generic
                        // error toast is shown.
                        if (CommonUtil.isSuccessCode(code)) {
                            ToastUtil.showToast(message)
                        } else {
                            ToastUtil.showErrorToast(context)
                        }
                    }
                })
            }
        }
    }

    /**
     * Configures the pull-to-refresh header. It is inset by the status-bar height, hidden at rest,
     * and it stretches the background while the user drags. A refresh only reloads user info;
     * bindProfile ends the refresh spinner when the new data arrives.
     */
    private fun setupRefresh() {
        val ui = viewBinding
        ui.refreshLayout.setHeaderInsetStartPx(FragmentNavigator.getStatusBarHeightFor(this))
        // Posting with a zero delay runs the hide after the current layout pass, once the refresh
        // layout has attached its header view.
        ui.refreshLayout.postDelayed({
            // hide refresh header
            hideRefreshHeader(ui)
        }, 0)
        ui.refreshLayout.setOnRefreshListener { onRefresh(it) }
        // Keeps the background image glued to the dragged header. With headerLayout 800 px tall
        // and a drag offset of 120 px, backgroundLayout becomes 920 px tall. At offset 0 or less
        // the header view is hidden and the height is left as it was.
        ui.refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderMoving(
                d: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                if (offset > 0) {
                    val layoutParams = ui.backgroundLayout.layoutParams
                    layoutParams.height = offset + ui.headerLayout.height
                    ui.backgroundLayout.layoutParams = layoutParams
                    // refreshHeader is dereferenced with !!, so this listener assumes a header is
                    // installed on the refresh layout.
                    ui.refreshLayout.refreshHeader!!.view.visibility = View.VISIBLE
                } else {
                    ui.refreshLayout.refreshHeader!!.view.visibility = View.GONE
                }
            }
        })
    }

    private fun hideRefreshHeader(ui: FragmentProfileV2Binding) {
        ui.refreshLayout.refreshHeader?.view?.visibility = View.GONE
    }

    /**
     * Runs for every app-bar scroll step. It picks the title-bar style and moves the background
     * with the scroll.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (binding == null) {
            return
        }
        // The bar counts as nearly fully scrolled when at most 10 px of scroll range remains. For
        // example, with totalScrollRange 600, offset -595 leaves 5 and calls setCollapsed(false),
        // which paints the title bar white. Offset -500 leaves 100 and calls setCollapsed(true),
        // which makes it transparent. Offset 0 also takes the true branch.
        if (verticalOffset < 0 && appBarLayout.totalScrollRange - abs(verticalOffset) <= 10
        ) {
            setCollapsed(false)
        } else {
            setCollapsed(true)
        }

        // verticalOffset is zero or negative, so the background moves up in step with the app bar.
        // At -300 its y becomes -300.
        viewBinding.backgroundLayout.y = verticalOffset.toFloat()
    }

    /**
     * Reloads without the loading dialog because the refresh header already shows progress. The
     * RefreshLayout parameter is unused.
     */
    private fun onRefresh(it: RefreshLayout) {
        viewModel.loadUserInfo(shouldShowLoading = false)
    }

    /**
     * Sends a click report, then opens the profile editor. openProfileEdit ignores the call on
     * another user's profile.
     */
    private fun onEditProfileClick(v: View) {
        PageMonitor.getInstance().reportButtonClick(9, 1, -1)
        openProfileEdit()
    }

    /**
     * Bound to tvProfileId in onCreateView. Like the edit button, it opens the profile editor, but
     * with a different report code.
     */
    private fun onFollowingClick(v: View) {
        PageMonitor.getInstance().reportButtonClick(7, 1, -1)
        openProfileEdit()
    }

    /**
     * Reports the tap only on the user's own profile. For any profile it previews the background
     * image when one is set.
     */
    private fun onBackgroundClick(v: View) {
        if (viewModel.isSelf) {
            PageMonitor.getInstance().reportButtonClick(3, 1, -1)
        }
        val user = viewModel.userInfoLiveData.value
        if (user != null) {
            user.background?.let {
                ProfileNavigator.showImagePreview(
                    viewModel.requireOpenId(), it
                )
            }
        }
    }

    /**
     * Opens the portrait viewer for any profile. The avatar URL may be null if user info has not
     * loaded yet. "is_owner" tells the viewer whether this is the user's own portrait.
     */
    private fun onPortraitClick(v: View) {
        PageMonitor.getInstance().reportButtonClick(4, 1, -1)
        val fragment = ProfilePortraitFragment()
        val args = Bundle()
        args.putString(ProfilePortraitFragment.PORTRAIT_URL_ARG, viewModel.userInfoLiveData.value?.profileAvatarUrl)
        args.putBoolean("is_owner", viewModel.isSelf)
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    /**
     * Copies the displayed profile ID, not the open id, and does nothing until user info has
     * loaded.
     */
    private fun onCopyIdClick(v: View) {
        val user = viewModel.userInfoLiveData.value
        if (user != null) {
            CommonUtil.copyToClipboard(activity, user.profileId)
            ToastUtil.showToast(getString(R.string.toast_copied))
        }
    }

    /**
     * Passes this fragment's openId, so the list is for the viewed user, whether that is the user
     * themselves or someone else.
     */
    private fun onFollowerListClick(v: View) {
        val args = Bundle()
        args.putString(Constants.friendOpenIdKey, openId)
        FollowerListFragment.launch(args)
    }

    private fun onFolloweeListClick(v: View) {
        val args = Bundle()
        args.putString(Constants.friendOpenIdKey, openId)
        FolloweeListFragment.launch(args)
    }

    /**
     * Sets up three tabs (about me, dynamic feed, treasures) on a ViewPager2 and links them to the
     * TabLayout through TabLayoutMediator. The title list's size drives both the item count and
     * the mediator, so adding a tab means extending both the titles and the when in
     * createFragment.
     */
    private fun setupTabs() {
        val titleList = listOf(
            StarlingUtil.getContextString(
                requireContext(),
                R.string.profile_tab_about_me
            ), getString(R.string.profile_tab_dynamic), getString(R.string.profile_tab_treasure)
        )
        val tabs = viewBinding
        tabs.viewPager.adapter =
            object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return titleList.size
                }

                // Returns the same lazily created instance for each position on every call, and
                // rewrites its arguments each time. Each child reads "open_id" and
                // "parent_page_name" from these arguments. An unknown position throws.
                override fun createFragment(position: Int): Fragment {
                    val fragment: Fragment = when (position) {
                        0 -> aboutMeFragment
                        1 -> dynamicFeedFragment
                        2 -> treasuresFragment
                        else -> throw Throwable("not supported position $position")
                    }
                    val args = Bundle()
                    args.putString("parent_page_name", pageName)
                    args.putString("open_id", openId)
                    fragment.arguments = args
                    return fragment
                }
            }
        // Keeps one page on each side of the current page alive. With three tabs, moving from tab
        // 0 to tab 1 keeps tabs 0 and 2 built.
        tabs.viewPager.setOffscreenPageLimit(1)
        // Removes the default indicator; the selected look comes from the custom tab views set in
        // configureTab.
        tabs.tabLayout.setSelectedTabIndicator(null)
        val mediator = TabLayoutMediator(
            tabs.tabLayout, tabs.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            this.configureTab(
                titleList, tab, position
            )
        }
        // Selects the first tab without animation before the mediator attaches, so the tab strip
        // starts on tab 0.
        tabs.viewPager.setCurrentItem(0, false)
        mediator.attach()
        // All three callbacks are empty, so this listener adds no behaviour.
        tabs.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Bound to the left follow-state button. Despite the handler's name, it runs the
     * follow/unfollow dialog flow with the current follow state. The extra argument is 1 when the
     * viewed user follows back, otherwise 0. Nothing happens until the interaction state has
     * loaded.
     */
    private fun onShareProfileClick(v: View) {
        val interaction = viewModel.interactionLiveData.value
        if (interaction != null) {
            val userInfo = viewModel.userInfoLiveData.value
            val followUtil = FollowUtil(requireContext())

            followUtil.followWithDialog(
                interaction.follow,
                openId,
                userInfo?.nickName,
                userInfo?.profileId,
                if (interaction.followee) 1 else 0,
                -1,
                false
            ) { follow: Boolean -> onShareResult(follow) }
        }
    }

    /**
     * Called by the mediator for each position. It replaces the tab content with a
     * ProfileTabItemView showing titleList[position], and turns off long-press on the tab.
     */
    private fun configureTab(
        titleList: List<String>, tab: TabLayout.Tab, position: Int
    ) {
        tab.view.isLongClickable = false
        val gView = ProfileTabItemView(requireContext(), titleList[position])
        tab.customView = gView
    }

    /**
     * Created on first use. onStop also reaches it, so its first use may come from a dismiss call.
     */
    private val loadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    /**
     * Each tab fragment is created once per ProfileFragmentV2 instance and handed to the pager
     * adapter on every createFragment call.
     */
    private val aboutMeFragment by lazy {
        AboutMeFragment()
    }

    private val dynamicFeedFragment by lazy {
        PersonalDynamicFeedFragment()
    }

    private val treasuresFragment by lazy {
        TreasuresFragment()
    }

    /**
     * Holds an empty string until onCreateView reads the arguments. It is then passed to the view
     * model, the list screens, the tabs and the room actions.
     */
    private var openId: String = ""

    /**
     * Read from the "show_back" argument, default true. When false, the back button is hidden.
     */
    private var showBack: Boolean = true

    /**
     * Returns one of three page names: "me" when opened as the main tab, otherwise a subject or
     * object name depending on whether the profile is the user's own.
     */
    override fun getPageName(): String =
        if (isMainTab) "me" else if (viewModel.isSelf) "me_profile_subject" else "me_profile_object"
    override fun getTabTitleRes(): Int = 100
    override fun getLayoutId(): Int = R.layout.fragment_profile_v2
    override fun getPageModule(): String =
        "me"

    override fun onPageShow() {
        super.onPageShow();
    }

    /**
     * The followed flag is ignored; any result reloads user info with the default loading
     * behaviour.
     */
    private fun onShareResult(followed: Boolean) {
        viewModel.loadUserInfo()
    }

    /**
     * Starts an IM chat with the viewed user's userId. Once user info is present,
     * interactionLiveData is read with !!, so it must have a value too.
     */
    private fun openChat() {
        if (viewModel.userInfoLiveData.value != null) {
            // Only its isFriend flag is used, passed to the session-start report.
            val interaction = viewModel.interactionLiveData.value!!
            IM.reportSessionStart(4, interaction.isFriend)
            IM.startChat(requireContext(), viewModel.userInfoLiveData.value!!.userId)
        }
    }

    /**
     * The right button opens chat for a friend. For anyone else it attempts to add a friend,
     * unless an add is already in progress.
     */
    private fun onActionButtonClick(v: View) {
        val interaction = viewModel.interactionLiveData.value
        if (interaction?.isFriend == true) {
            openChat()
        } else if (!viewModel.isActionLoading()) {
            addFriend()
        }
    }

    /**
     * Opens the edit screen only on the user's own profile and only while attached to an activity.
     * Every edit entry point goes through this check.
     */
    private fun openProfileEdit() {
        if (activity == null || !viewModel.isSelf) return
        FragmentNavigator.openFragment(
            ProfileEditFragmentV2(),
            Bundle(),
            true,
            true
        )
    }

    private fun onChatClick(v: View) {
        openChat()
    }

    /**
     * Clears the unread guide flag and its dot the first time, then always opens the recruiting
     * web page for the current environment.
     */
    private fun onBannerClick(v: View) {
        if (HamletActivityManager.hasUnreadGuide) {
            HamletActivityManager.setGuideRead()
            viewBinding.bannerDot.visibility = View.GONE
        }
        HamletWebViewFragment.launchPage(
            HamletEnvironment.currentEnv.recruitingUrl, true, "me"
        )
        PageMonitor.getInstance().reportNormalButtonClick(1)
    }

    private fun onBackClick(v: View) {
        NavigationUtil.goBack(this)
    }

    private fun onMoreClick(v: View) {
        showMoreMenu()
    }

    /**
     * The title strip opens the title management screen only on the user's own profile and only
     * while attached to an activity.
     */
    private fun onTitleClick(v: View) {
        if (activity != null && viewModel.isSelf) {
            PageMonitor.getInstance().reportButtonClick(8, 1, -1)
            FragmentNavigator.openFragment(ProfileTitleFragment(), null, true, true)
        }
    }

    private fun onAvatarEditClick(view: View) {
        PageMonitor.getInstance().reportButtonClick(6, 1, -1)
        openProfileEdit()
    }

    /**
     * Draws the header from user info. This covers the names and ID, avatar, background image and
     * blur, status, online dot and equipped titles, plus margin fixes when the title strip is
     * hidden. It runs on every userInfoLiveData emission, so it also ends a pull-to-refresh in
     * progress.
     */
    private fun bindProfile(c: UserBaseInfo) {
        val ui = viewBinding
        // Ends a pull-to-refresh in progress as soon as fresh data arrives.
        if (ui.refreshLayout.isRefreshing()) {
            ui.refreshLayout.finishRefresh()
        }
        val isSelf = viewModel.isSelf
        ui.tvEditProfile.visibility = if (isSelf) View.VISIBLE else View.GONE
        ui.tvNickname.text = c.nickName
        ui.tvTitleNickname.text = c.nickName
        ui.tvProfileId.text = "ID: ${c.profileId}"
        ui.llCopyId.visibility = View.VISIBLE
        val avatar = c.profileAvatarUrl
        if (avatar.isNotEmpty()) ImageLoader.loadCircleImage(
            requireContext(),
            ui.ivAvatar,
            avatar,
            R.drawable.ic_default_portrait
        )
        // The background branch runs only when one is set. With no background, the previous image,
        // mask alpha and blur settings are left in place.
        if (c.background != null) {
            val bg = c.background!!
            ImageLoader.loadImage(requireContext(), ui.ivBackground, bg.url)
            // brightness is a 0–100 value mapped to mask opacity. For example, 60 gives alpha 0.6.
            ui.backgroundMask.alpha = bg.brightness / 100.0f
            // A positive clarity turns on a live blur of backgroundLayout with radius clarity / 4.
            // For example, clarity 40 gives radius 10. Zero or a negative value turns the blur
            // off.
            if (bg.clarity > 0) {
                ui.blurView.setupWith(
                    ui.backgroundLayout,
                    BlurFactory.createBlurAlgorithm(requireContext())
                ).setBlurAutoUpdate(true).setFrameClearDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.color.transparent, null
                    )
                ).setBlurRadius(bg.clarity / 4.0f)
            } else ui.blurView.setBlurEnabled(false)
        }
        // There are three cases. A status shows it. No status on the user's own profile shows a
        // placeholder that invites setting one. No status on another profile hides the view.
        val statusSign = c.statusSign
        if (statusSign != null) {
            ui.statusView.setStatus(statusSign.emojiId, statusSign.status)
        } else if (isSelf) {
            ui.statusView.showPlaceholder()
        } else {
            ui.statusView.visibility = View.GONE
        }
        ui.ivOnline.visibility = if (c.isOnline) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Title strip rules: it is visible when equipped titles exist, or on the user's own
        // profile when only unequipped titles exist. The hint shows only in that second case. For
        // example, on another user's profile with other titles but none equipped, the strip is
        // hidden.
        val equipList = c.equipTitles
        val hasEquip = equipList.isNotEmpty()
        val otherList = c.otherTitles
        val hasOther = otherList.isNotEmpty()
        if ((hasEquip || hasOther) && (isSelf || hasEquip)) {
            ui.flTitle.root.visibility = View.VISIBLE
        } else {
            ui.flTitle.root.visibility = View.GONE
        }
        if (isSelf && !hasEquip && hasOther) {
            ui.flTitle.tvTitleHint.visibility = View.VISIBLE
        } else {
            ui.flTitle.tvTitleHint.visibility = View.GONE
        }
        if (hasEquip) {
            ui.flTitle.titleListLayout.visibility = View.VISIBLE
            ui.flTitle.ivTitleEdit.visibility = if (isSelf) View.VISIBLE else View.GONE
            val glTitle = ui.flTitle.llTitleContainer
            // Rebuilt from scratch on each bind. Each equipped title is followed by a 5 dp Space,
            // so a trailing space follows the last title too.
            glTitle.removeAllViews()
            for (t in equipList) {
                glTitle.addView(TitleLabelView(requireContext(), t))
                val spaceHor = Space(requireContext())
                spaceHor.minimumWidth = CommonUtil.dpToPxInContext(spaceHor.context, 5f)
                glTitle.addView(spaceHor)
            }
        } else {
            ui.flTitle.titleListLayout.visibility = View.GONE
        }

        // 没有称号栏时调整编辑按钮和宣传条的边距
        if (ui.flTitle.root.visibility == View.GONE) {
            // The margin change is only made when the params are ConstraintLayout params; the
            // params are assigned back either way. Once applied, these margins are never restored
            // if the strip later becomes visible.
            val editParams = ui.tvEditProfile.layoutParams
            if (editParams is ConstraintLayout.LayoutParams) {
                editParams.bottomMargin =
                    resources.getDimension(R.dimen.dp_50).toInt()
            }
            ui.tvEditProfile.layoutParams = editParams

            val banParams = ui.bannerLayout.layoutParams
            if (banParams is ConstraintLayout.LayoutParams) {
                banParams.topMargin =
                    resources.getDimension(R.dimen.dp_40).toInt()
            }
            ui.bannerLayout.layoutParams = banParams
        }
    }

    /**
     * Each count is formatted with CommonUtil.formatCount and shown as followees, followers and
     * likes.
     */
    private fun bindStats(y: SocialStats) {
        val ui = viewBinding
        ui.tvFolloweeCount.text = CommonUtil.formatCount(y.follow)
        ui.tvFollowerCount.text = CommonUtil.formatCount(y.fans)
        ui.tvLikeCount.text = CommonUtil.formatCount(y.likes)
    }

    /**
     * The room card is shown only when the room is non-null and either viewModel.sayHi() is true
     * or the room is "public". In every other case it is hidden, including a null room.
     */
    private fun bindRoom(c: RoomInfo?) {
        val ui = viewBinding
        // A null room makes c?.roomLevel null, which is not "public". So without sayHi() a null
        // room is hidden here.
        if (!viewModel.sayHi() && c?.roomLevel != "public") {
            ui.roomCardView.visibility = View.GONE
        } else if (c != null) {
            ui.roomCardView.visibility = View.VISIBLE
            ui.roomCardView.bindRoom(
                c.roomCover,
                c.roomName,
                c.worldName,
                !viewModel.isSelf,
                c.roomLevel,
                c.roomRegion
            ) {
                handleRoomAction(c, openId)
            }
        } else {
            ui.roomCardView.visibility = View.GONE
        }
    }

    /**
     * Drives the shared loading dialog from the UI state: show while loading, dismiss otherwise.
     */
    private fun updateLoading(w: ProfileUiState) {
        if (w.loading) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    /**
     * Applies to other users only, and only once interaction data exists. It shows the friend
     * area, refreshes both action buttons, and sets the title-bar button to "send message",
     * "loading" or "add friend".
     */
    private fun bindFriendButton(userInteraction: UserInteraction?) {
        if (!viewModel.isSelf && userInteraction != null) {
            val ui = viewBinding
            ui.friendActionLayout.visibility = View.VISIBLE
            // 更新按钮状态
            updateActionButtons(userInteraction.followType, userInteraction.isFriend)
            if (userInteraction.isFriend) {
                ui.tvTitleFriendButton.text = getString(R.string.friend_send_message)
            } else {
                if (viewModel.isActionLoading()) {
                    ui.tvTitleFriendButton.text = getString(R.string.loading_text)
                } else {
                    ui.tvTitleFriendButton.text = getString(R.string.friend_add_friend)
                }
            }
            // The listener is replaced on each emission, so it always captures the latest
            // UserInteraction.
            ui.tvTitleFriendButton.setOnClickListener { v2: View ->
                onFriendButtonClick(
                    userInteraction, v2
                )
            }
        }
    }

    /**
     * Same rule as the right action button, but it uses the interaction captured when the listener
     * was set.
     */
    private fun onFriendButtonClick(userInteraction: UserInteraction, v: View) {
        if (userInteraction.isFriend) {
            openChat()
        } else if (!viewModel.isActionLoading()) {
            addFriend()
        }
    }

    /**
     * Reacts to the view model's action-loading flag for other users. While loading, both
     * add-friend buttons show the loading text. When loading ends, they go back to "add friend".
     */
    private fun updateFollowButton(actionLoading: Boolean) {
        if (viewModel.isSelf) {
            return
        }
        // When loading ends and the user is now a friend, this returns early, so the "send
        // message" label from updateActionButtons is not overwritten.
        if (!actionLoading && viewModel.interactionLiveData.value?.isFriend == true) return
        val ui = viewBinding
        if (actionLoading) {
            ui.tvRightButton.text = getString(R.string.loading_text)
            ui.tvRightButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources, R.color.line_color, null
                )
            )
            applyRoundedBackground(ui.tvRightButton, R.color.fab_color, 5f)
            ui.tvTitleFriendButton.text = getString(R.string.loading_text)
        } else {
            ui.tvRightButton.text = getString(R.string.friend_add_friend)
            ui.tvRightButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources, R.color.white, null
                )
            )
            applyRoundedBackground(ui.tvRightButton, R.color.sub_text_color, 5f)
            ui.tvTitleFriendButton.text = getString(R.string.friend_add_friend)
        }
    }

    /**
     * The more-menu badge appears only on the user's own profile with a positive liked count. Zero
     * or a negative count hides it.
     */
    private fun updateBadge(count: Int) {
        val ui = viewBinding
        if (count > 0 && viewModel.isSelf) {
            ui.ivMoreBadge.visibility = View.VISIBLE
        } else {
            ui.ivMoreBadge.visibility = View.GONE
        }
    }

    /**
     * Sets both action buttons for another user. The left button reflects one of four follow
     * states. The right button shows send message, loading or add friend. The chat icon is shown
     * only for non-friends.
     */
    private fun updateActionButtons(followType: FollowType, isFriend: Boolean) {
        val ui = viewBinding
        ui.tvRightButton.visibility = View.VISIBLE
        ui.tvLeftButton.visibility = View.VISIBLE
        // The four FollowType checks are compared by identity and are not exclusive ifs. A value
        // outside these four leaves the left button's previous text and style.
        if (followType === FollowType.FOLLOW_EACH_OTHER) {
            ui.tvLeftButton.text = getString(R.string.state_following_each_other)
            ui.tvLeftButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources,
                    R.color.line_color,
                    null
                )
            )
            applyRoundedBackground(ui.tvLeftButton, R.color.fab_color, 5f)
        }
        if (followType === FollowType.NO_FOLLOW) {
            ui.tvLeftButton.text = getString(R.string.state_not_following)
            ui.tvLeftButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources,
                    R.color.sub_text_color,
                    null
                )
            )
            applyRoundedBackground(ui.tvLeftButton, R.color.white, 5f)
        }
        if (followType === FollowType.ONLY_FOLLOW) {
            ui.tvLeftButton.text = getString(R.string.state_following)
            ui.tvLeftButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources, R.color.line_color, null
                )
            )
            applyRoundedBackground(ui.tvLeftButton, R.color.fab_color, 5f)
        }
        if (followType === FollowType.ONLY_FOLLOWEE) {
            ui.tvLeftButton.text = getString(R.string.state_followed_by)
            ui.tvLeftButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources, R.color.sub_text_color, null
                )
            )
            applyRoundedBackground(ui.tvLeftButton, R.color.white, 5f)
        }
        // Friends already get "send message" on the right button, so the separate chat icon is
        // hidden for them.
        ui.ivChat.visibility = if (isFriend) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (isFriend) {
            ui.tvRightButton.text = getString(R.string.friend_send_message)
            ui.tvRightButton.setTextColor(
                ResourcesCompat.getColor(
                    requireContext().resources, R.color.white, null
                )
            )
            applyRoundedBackground(ui.tvRightButton, R.color.sub_text_color, 5f)
        } else {
            // The loading check keeps a rebind during an add-friend request from resetting the
            // label to "add friend".
            if (viewModel.isActionLoading()) {
                ui.tvRightButton.text = getString(R.string.loading_text)
                ui.tvRightButton.setTextColor(
                    ResourcesCompat.getColor(
                        requireContext().resources, R.color.line_color, null
                    )
                )
                applyRoundedBackground(ui.tvRightButton, R.color.fab_color, 5f)
            } else {
                ui.tvRightButton.text = getString(R.string.friend_add_friend)
                ui.tvRightButton.setTextColor(
                    ResourcesCompat.getColor(
                        requireContext().resources, R.color.white, null
                    )
                )
                applyRoundedBackground(ui.tvRightButton, R.color.sub_text_color, 5f)
            }
        }
        ui.tvLeftButton.typeface = TypefaceUtil.getSemiboldTypeface()
        ui.tvRightButton.typeface = TypefaceUtil.getSemiboldTypeface()
    }

    /**
     * Switches the title bar between two styles. The true style is transparent with light icons
     * and no nickname. The false style is white with dark icons, the nickname and a no-op click
     * catcher. Calls with the current value return immediately.
     */
    private fun setCollapsed(isCollapsed: Boolean) {
        if (this.isCollapsed == isCollapsed) return
        val ui = viewBinding
        // For another user the title friend button is made INVISIBLE rather than GONE.
        // adjustTitleWidth checks only for VISIBLE, so this state gives the nickname extra width
        // while the button keeps its space.
        if (isCollapsed) {
            ui.statusBarSpace.background = ResourcesCompat.getDrawable(resources, R.color.transparent, null)
            ui.titleBar.background = ResourcesCompat.getDrawable(resources, R.color.transparent, null)
            ui.tvTitleNickname.visibility = View.GONE
            ui.ivBack.setImageResource(R.drawable.ic_back)
            ui.ivMore.setImageResource(
                if (viewModel.isSelf) R.drawable.ic_profile_more_white_stroke else R.drawable.ic_friend_more_white
            )
            ui.ivAddFriend.setImageResource(R.drawable.ic_add_friend_white_stroke)
            if (viewModel.isSelf) {
                ui.tvTitleFriendButton.visibility = View.GONE
            } else {
                ui.tvTitleFriendButton.visibility = View.INVISIBLE
                adjustTitleWidth()
            }
        } else {
            ui.statusBarSpace.background = ResourcesCompat.getDrawable(resources, R.color.white, null)
            ui.titleBar.background = ResourcesCompat.getDrawable(resources, R.color.white, null)
            // An empty listener makes the white bar consume taps so they do not reach views
            // underneath.
            ui.titleBar.setOnClickListener { v: View? ->
                // do nothing
            }
            ui.tvTitleNickname.visibility = View.VISIBLE
            ui.tvTitleNickname.typeface = TypefaceUtil.getSemiboldTypeface()
            ui.ivBack.setImageResource(R.drawable.ic_back_black_2)
            ui.ivMore.setImageResource(
                if (viewModel.isSelf) R.drawable.ic_profile_more_black_stroke else R.drawable.ic_friend_more_black
            )
            ui.ivAddFriend.setImageResource(R.drawable.ic_add_friend_black_stroke)
            if (viewModel.isSelf) {
                //do nothing
            } else {
                ui.tvTitleFriendButton.visibility = View.VISIBLE
                adjustTitleWidth()
            }
        }
        // Recorded last, so the early return in the next call compares against the style that was
        // actually applied.
        this.isCollapsed = isCollapsed
    }

    /**
     * Caps the title nickname width after layout, based on the title bar width, the friend
     * button's width when visible, the more icon's width and two dimension resources referenced by
     * raw id. For example, with titleBar 1080 px, a visible button plus margin of 240 px, an
     * ivMore width of 96 px and dimension d, the cap is (540 - 240 - 96 - d) × 2.
     */
    private fun adjustTitleWidth() {
        // Posted so that widths are measured. The block reads viewBinding directly, so it assumes
        // the view still exists when it runs.
        viewBinding.tvTitleNickname.post {
            val ui = viewBinding
            var addFriendBtnMargin = 0
            if (ui.tvTitleFriendButton.visibility == View.VISIBLE) addFriendBtnMargin =
                ui.tvTitleFriendButton.width + resources.getDimension(
                    2131165655
                ).toInt()
            val leftPadding =
                (ui.titleBar.width / 2 - addFriendBtnMargin - ui.ivMore.width - resources.getDimension(
                    2131165641
                )) * 2
            ui.tvTitleNickname.maxWidth = leftPadding.toInt()
        }
    }

    /**
     * Scoped to this fragment. onCreateView sets its open id before any read of isSelf.
     */
    private val viewModel: AboutMeViewModel by viewModels()

    /**
     * Built once and reused for every block request. Confirming dismisses the dialog and asks the
     * view model to block the user; a success toast follows only when the result is true.
     */
    private val moreDialog: MessageDialog by lazy {
        MessageDialog(requireContext()).apply {
            setMessage(getString(R.string.unmute_confirm))
            setPositiveListener {
                dismiss()
                viewModel.blockUser { result ->
                    if (result) {
                        ToastUtil.showToast(StarlingUtil.getAppString(2131888298))
                    }
                }
            }
            setNegativeListener {
                dismiss()
            }
        }
    }


    /**
     * Builds the bottom menu. The user's own profile gets five entries: CDK, settings, help,
     * feedback and support. Another user's profile gets report and block/unblock, plus delete when
     * sayHi() is true.
     */
    private fun showMoreMenu() {
        val buttons = arrayListOf<ButtonItem>()
        if (viewModel.isSelf) {
            PageMonitor.getInstance().reportButtonClick(2, 1, -1)
            buttons.add(
                ButtonItem(
                    getString(R.string.cdk_login), false, this::onCdkClick
                )
            )
            buttons.add(
                ButtonItem(
                    getString(R.string.me_setting), false, this::onSettingsClick
                )
            )
            buttons.add(
                ButtonItem(
                    getString(R.string.menu_help), false, this::onTutorialClick
                )
            )
            buttons.add(
                ButtonItem(
                    getString(R.string.feedback), false, this::onFeedbackClick
                )
            )
            // likedCountLiveData is read with !!, so the menu expects the liked count to have
            // loaded. A positive count sets the extra flag on the support item.
            val hasTippedStars = viewModel.likedCountLiveData.value!!.toInt() > 0
            buttons.add(
                ButtonItem(
                    getString(R.string.menu_support), false, hasTippedStars, this::onSupportClick
                )
            )
        } else {
            buttons.add(
                ButtonItem(
                    getString(R.string.report), false, this::onReportClick
                )
            )
            // The label depends on isFollowee(): the unmute text when true, otherwise mute.
            // onBlockClick branches on the same check.
            buttons.add(
                ButtonItem(
                    getString(if (viewModel.isFollowee()) R.string.unmute else R.string.mute),
                    false,
                    this::onBlockClick
                )
            )
            if (viewModel.sayHi()) {
                buttons.add(
                    ButtonItem(
                        getString(R.string.delete), false, this::onDeleteClick
                    )
                )
            }
        }
        // BottomListDialog chooses between an in-game menu and a dialog for the current context.
        BottomListDialog.showInGameMenuOrDialog(requireContext(), buttons)
    }

    /**
     * Reports the tap, then opens the current environment's CDK page through a plain web-view
     * route.
     */
    private fun onCdkClick(view: View?) {
        PageMonitor.getInstance().reportButtonClick(21, 1, -1)
        val url = HamletEnvironment.currentEnv.cdkUrl
        PlainWebViewRoute(url, true).handle(CallType.NATIVE, null)
    }

    private fun onSettingsClick(view: View?) {
        PageMonitor.getInstance().reportButtonClick(22, 1, -1)
        FragmentNavigator.openFragment(ProfileSettingFragment(), null, true, false)
    }

    private fun onTutorialClick(view: View?) {
        PageMonitor.getInstance().reportButtonClick(23, 1, -1)
        val url = "https://help.example/tutorial"
        PlainWebViewRoute(url, true).handle(CallType.NATIVE, null)
    }

    private fun onFeedbackClick(view: View?) {
        PageMonitor.getInstance().reportButtonClick(24, 1, -1)
        val url = Constants.FEEDBACK_URL
        WebViewRoute(url, true).handle(CallType.NATIVE, null)
    }

    /**
     * Routes by method name to the support centre with location 1. Unlike the other menu actions,
     * it sends no click report.
     */
    private fun onSupportClick(view: View?) {
        MethodRoute(
            "supportCenter", mapOf("location" to 1)
        ).handle(CallType.NATIVE, null)
    }

    /**
     * Opens the report screen with two targets for the same open id, a user target and a behaviour
     * target. They are passed as a serialized list under the report data key.
     */
    private fun onReportClick(view: View?) {
        val reportList = ArrayList<Any>()
        reportList.add(UserReportTarget(viewModel.requireOpenId()))
        reportList.add(BehaviorReportTarget(viewModel.requireOpenId()))
        val args = Bundle()
        args.putSerializable(Constants.reportDataKey, reportList)
        FragmentNavigator.openFragment(ReportFragment(), args, false, false)

        PageMonitor.getInstance().reportButtonClick(104, 1, -1)
    }

    /**
     * When isFollowee() is true, it unblocks at once and toasts on success. Otherwise it asks for
     * confirmation through moreDialog before blocking.
     */
    private fun onBlockClick(view: View?) {
        if (viewModel.isFollowee()) {
            viewModel.unblockUser { result ->
                if (result) ToastUtil.showToast(
                    StarlingUtil.getContextString(context, R.string.unblock_success)
                )
            }
        } else {
            moreDialog.show()
        }
    }

    /**
     * Asks for confirmation before removing the friend. Only the positive action is wired here,
     * and it calls onDeleteConfirmed.
     */
    private fun onDeleteClick(view: View?) {
        val dialog = MessageDialog(requireContext())
        dialog.setMessage(getString(R.string.reset_sta_message))
        dialog.setRightText(getString(R.string.menu_ok))
        dialog.setLeftText(getString(R.string.cancel))
        dialog.setPositiveListener { v2: View ->
            onDeleteConfirmed(
                dialog, v2
            )
        }
        dialog.show()
    }

    /**
     * Starts the removal through the view model, then closes the dialog without waiting for the
     * result.
     */
    private fun onDeleteConfirmed(dialog: MessageDialog, view: View) {
        viewModel.removeFriend()
        dialog.dismiss()
    }

    /**
     * Bound to bannerLayout in onCreateView, so taps on the banner area outside bannerView are
     * consumed here.
     */
    private fun onDummyClick(view: View) {
        // just to prevent click passing through header
    }

    /**
     * Order matters here. Arguments are read first, and the open id reaches the view model before
     * isSelf is read. The binding must exist before anything touches viewBinding. setupRefresh and
     * setupTabs run last, after every view has been configured.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val args = arguments
        // Falls back to the session's own open id when there are no arguments or no "open_id"
        // value. So, by default, the profile shown is the user's own.
        openId = (args?.getString(
            "open_id", UserSession.getOpenId()
        ) ?: UserSession.getOpenId())
        showBack = args?.getBoolean("show_back", true) ?: true
        isMainTab = args?.getBoolean("main_tab", false) ?: false
        // Must run before the viewModel.isSelf check further down.
        viewModel.setOpenId(openId)
        binding = FragmentProfileV2Binding.inflate(inflater, container, false)
        viewBinding.root.setPadding(0, 0, 0, 0)
        val statusBar = viewBinding.statusBarSpace
        // Inside the Unity activity the status-bar spacer is removed. Elsewhere it takes the real
        // status-bar height.
        if (FragmentNavigator.isInUnityActivity(this)) {
            statusBar.visibility = View.GONE
        } else {
            statusBar.layoutParams.height = FragmentNavigator.getStatusBarHeightFor(this)
        }
        // The room card is at least as tall as the status-bar spacer plus the title bar. When the
        // spacer is hidden, its layout height is still counted.
        viewBinding.roomCardView.minimumHeight = statusBar.layoutParams.height + viewBinding.titleBar.layoutParams.height
        // Every app-bar offset change goes through onAppBarOffsetChanged, which drives
        // setCollapsed and moves the background.
        viewBinding.appBarLayout.addOnOffsetChangedListener { appBarLayout, i ->
            this.onAppBarOffsetChanged(
                appBarLayout, i
            )
        }
        val boldViews = arrayOf(
            viewBinding.tvNickname,
            viewBinding.tvFolloweeCount,
            viewBinding.tvLikeCount,
            viewBinding.tvFollowerCount,
            viewBinding.tvEditProfile
        )
        for (recyclerView in boldViews) {
            recyclerView.typeface = TypefaceUtil.getSemiboldTypeface()
        }
        // On another user's profile the add-friend icon is hidden and the title friend button is
        // shown from the start.
        if (!viewModel.isSelf) {
            viewBinding.ivAddFriend.visibility = View.GONE
            viewBinding.tvTitleFriendButton.visibility = View.VISIBLE
        }
        val backButton = viewBinding.ivBack
        if (showBack) {
            backButton.visibility = View.VISIBLE
            backButton.setOnClickListener { onBackClick(it) }
        } else {
            backButton.visibility = View.GONE
        }

        viewBinding.ivMore.setOnClickListener { onMoreClick(it) }
        // Both the strip root and its inner container open the title screen. onTitleClick ignores
        // taps on another user's profile.
        val titleList = arrayOf(
            viewBinding.flTitle.root, viewBinding.flTitle.llTitleContainer
        )
        for (group in titleList) {
            group.setOnClickListener { onTitleClick(it) }
        }
        viewBinding.tvNickname.setOnClickListener { onAvatarEditClick(it) }
        viewBinding.tvEditProfile.setOnClickListener { onEditProfileClick(it) }
        viewBinding.tvProfileId.setOnClickListener { onFollowingClick(it) }
        viewBinding.headerLayout.setOnClickListener { onBackgroundClick(it) }
        viewBinding.ivAvatar.setOnClickListener { onPortraitClick(it) }
        // Only the user's own status can be changed. The picker's result goes to
        // viewModel.updateStatus, and userInfoLiveData then redraws it through bindProfile.
        viewBinding.statusView.setChangeStatusListener {
            if (viewModel.isSelf) {
                PageMonitor.getInstance().reportButtonClick(5, 1, -1)
                val sign = viewModel.userInfoLiveData.value?.statusSign
                StatusPicker.showStatusPicker(
                    requireActivity(),
                    childFragmentManager,
                    lifecycleScope,
                    sign,
                    FragmentNavigator.isInUnityActivity(this)
                ) { viewModel.updateStatus(it) }
            }
        }
        viewBinding.llCopyId.setOnClickListener { onCopyIdClick(it) }
        viewBinding.tvFollowerCount.setOnClickListener { onFollowerListClick(it) }
        viewBinding.tvFollowerLabel.setOnClickListener { onFollowerListClick(it) }
        viewBinding.tvFolloweeLabel.setOnClickListener { onFolloweeListClick(it) }
        viewBinding.tvFolloweeCount.setOnClickListener { onFolloweeListClick(it) }
        // The dummy listener keeps taps on the banner area from falling through to views behind
        // it.
        viewBinding.bannerLayout.setOnClickListener { onDummyClick(it) }
        viewBinding.tvLeftButton.setOnClickListener { onShareProfileClick(it) }
        viewBinding.tvRightButton.setOnClickListener { onActionButtonClick(it) }
        viewBinding.ivChat.setOnClickListener { onChatClick(it) }
        viewBinding.bannerView.setOnClickListener { onBannerClick(it) }
        // Both setups read viewBinding, so they must run after the binding is inflated.
        setupRefresh()
        setupTabs()
        return viewBinding.root
    }

    /**
     * After this the view-dependent callbacks that check binding return early. Observers tied to
     * viewLifecycleOwner stop with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The binding is cleared in onDestroyView, and again here.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * When the fragment is shown again, it refreshes the counts and user info without the loading
     * dialog.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.fetchCount()
            viewModel.loadUserInfo(shouldShowLoading = false)
        }
    }

    /**
     * Reloads only while visible. The loading dialog is requested only when the Unity activity is
     * not in the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            viewModel.fetchCount()
            viewModel.loadUserInfo(
                shouldShowLoading = !UnityActivity.isForeground
            )
        }
    }

    /**
     * Makes sure the loading dialog does not stay up while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        loadingDialog.dismiss()
    }

    /**
     * Subscribes each view-model stream to its view method, scoped to the view's lifecycle. A null
     * user info emission is skipped, and room and interaction emissions may be null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.userInfoLiveData.observe(viewLifecycleOwner) { c2: UserBaseInfo? ->
            this.bindProfile(
                c2 ?: return@observe
            )
        }
        // Social stats are unwrapped with !!, so this stream must never emit null.
        viewModel.socialLiveData.observe(viewLifecycleOwner) { y: SocialStats? ->
            this.bindStats(
                y!!
            )
        }
        viewModel.roomLiveData.observe(viewLifecycleOwner) { c: RoomInfo? ->
            this.bindRoom(
                c
            )
        }
        viewModel.stateLiveData.observe(viewLifecycleOwner) { w: ProfileUiState ->
            this.updateLoading(
                w
            )
        }
        viewModel.interactionLiveData.observe(viewLifecycleOwner) { u: UserInteraction? ->
            this.bindFriendButton(
                u
            )
        }
        // Drives updateFollowButton. interactionLiveData also refreshes the buttons through
        // bindFriendButton, so both streams touch the same labels.
        viewModel.actionLoading.observe(viewLifecycleOwner) { e: Boolean ->
            this.updateFollowButton(
                e
            )
        }
        viewModel.likedCountLiveData.observe(viewLifecycleOwner) { c: Int ->
            this.updateBadge(
                c
            )
        }
    }
}
