package com.jalrofen.together.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.fragment.notification.NotificationEntranceFragment
import com.jalrofen.together.game.menu.GameMenuState
import com.jalrofen.together.hamlet.HamletActivityManager
import com.jalrofen.together.model.event.SocialChangeTabEvent
import com.jalrofen.together.notice.NoticeManager
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.PermissionUtil
import com.jalrofen.together.util.TypefaceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 社交页：ViewPager2 托管"消息"与"好友"两个子页面，
 * 顶部带添加、通知按钮以及未读红点。
 */
class SocialFragment : BaseTabFragment() {
    lateinit var viewPager: ViewPager2
    lateinit var topBar: TabLayout
    lateinit var topAddBt: ImageView
    lateinit var topMessageBt: ImageView
    lateinit var mRedPoint: ImageView

    private val tabTitles: Array<Int> = arrayOf(R.string.social_tab_message, R.string.social_tab_friends)

    override fun getLayoutId(): Int =
        R.layout.fragment_social

    override fun getTabTitleRes(): Int {
        return 3
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.friend_viewpager)
        topAddBt = view.findViewById(R.id.friend_top_add)
        topMessageBt = view.findViewById(R.id.friend_top_message)
        topBar = view.findViewById(R.id.friend_ll_topbar)
        mRedPoint = view.findViewById(R.id.iv_red_point)

        topMessageBt.setOnClickListener { v: View -> onMessageBtClick(v) }
        topAddBt.setOnClickListener { v: View -> onAddBtClick(v) }

        // Position 0 is the conversation page and any other position is the friends page. The item
        // count must stay within tabTitles.size, because configureTab indexes that array by
        // position.
        viewPager.setAdapter(object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return if (position == 0) {
                    ConversationFragment()
                } else {
                    FriendFragment()
                }
            }

            override fun getItemCount(): Int {
                return 2
            }
        })

        // Added before the mediator attaches, so the tab selected while tabs are populated also
        // gets the semibold face.
        topBar.addOnTabSelectedListener(TabTypefaceListener())

        // 每个 Tab 的标题使用自定义 TextView
        TabLayoutMediator(
            topBar,
            viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position -> configureTab(tab, position) }).attach()

        // Because the subscriber is sticky, registering immediately delivers the last posted
        // SocialChangeTabEvent on the main thread. This is why viewPager must already be assigned
        // above this line. Unregistered in onDestroy.
        EventBus.getDefault().register(this)

        // Android 13 及以上需要运行时申请通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.requestFragmentPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
                PermissionResultListener()
            )
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val textView = TextView(getActivity())
        textView.setText(tabTitles[position])
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        textView.isAllCaps = false
        textView.maxLines = 1
        textView.setTextColor(resources.getColor(R.color.color_theme_main))
        textView.textSize = CommonUtil.spToPx(context, resources.getDimension(R.dimen.common_font_17))
        textView.includeFontPadding = false

        var bottomOffset = CommonUtil.dpToPxInContext(context, 7f)
        textView.setPadding(0, 0, 0, bottomOffset)

        tab.customView = textView
        // Disabling long click and clearing the tooltip keeps a long press from showing the title
        // as a tooltip. tooltipText exists only from API 26.
        tab.view.setLongClickable(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tab.view.tooltipText = null
        }
    }

    private fun selectTab(event: SocialChangeTabEvent) {
        viewPager.setCurrentItem(event.tabType)
    }

    /**
     * 粘性事件：外部通过 start(tabType) 发送，0=消息、1=好友。
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventSocialChangeTab(event: SocialChangeTabEvent?) {
        if (event == null) {
            return
        }
        HamletLogUtil.d(TAG, "onEventAvatarChangeTab, tabType:" + event.tabType)
        // The switch runs 400 ms after delivery instead of inside the handler, so it also waits
        // when the event arrives during register() in onViewCreated. Nothing here removes the
        // sticky event, so every later registration selects that tab again.
        viewPager.postDelayed(Runnable { this.selectTab(event) }, 400)
    }

    private fun refreshSocialData() {
        HamletActivityManager.showCreatorDialog()
    }

    private fun onAddBtClick(v: View?) {
        SearchRecommendUserFragment.open(null)
    }

    private fun onMessageBtClick(v: View?) {
        NotificationEntranceFragment.open("friends")
    }

    private fun observeRedPoint() {
        NoticeManager.checkUnread { hasUnread: Boolean -> this.updateRedPoint(hasUnread) }
    }

    private fun updateRedPoint(hasUnread: Boolean) {
        mRedPoint.setVisibility(if (hasUnread) View.VISIBLE else View.GONE)
    }

    override fun onPageShow() {
        super.onPageShow()
        observeRedPoint()
        // Activities are dispatched only when this page is not hosted inside UnityActivity.
        if (!FragmentNavigator.isInUnityActivity(this)) {
            HamletActivityManager.dispatchActivities { this.refreshSocialData() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HamletLogUtil.d(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        HamletLogUtil.d(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets PermissionUtil deliver it to the PermissionResultListener
        // passed with the request.
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults)
    }

    /**
     * 选中的标题切换为半粗体，未选中的恢复默认字体。
     */
    class TabTypefaceListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The safe cast makes tabs without a TextView custom view keep their typeface.
            val textView = tab?.customView as? TextView
            textView?.setTypeface(TypefaceUtil.getSemiboldTypeface())
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val textView = tab?.customView as? TextView
            textView?.setTypeface(TypefaceUtil.getDefaultTypeface())
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    class PermissionResultListener : PermissionUtil.PermissionCallback {
        override fun onPermissionRequest(granted: Boolean, permission: String?) {
            PageMonitor.getInstance().reportEvent(
                "out_app_push_result",
                hashMapOf<String, Any?>("action" to if (!granted) 2 else 1)
            )
        }

        override fun onPermissionRequest(
            granted: Boolean,
            permissions: Array<String>,
            grantResults: IntArray?
        ) {
            //do nothing
        }
    }

    companion object {
        val TAG: String = CommonUtil.addLogPrefix("SocialFragment")

        fun start(tabType: Int) {
            if (UnityActivity.isForeground) {
                val unityActivity = GameController.instance.unityActivity
                // isForeground can be true while the stored reference is null. In that case
                // nothing opens and no tab event is posted.
                if (unityActivity == null) {
                    HamletLogUtil.e(TAG, "start abort, unityActivity null")
                    return
                }
                unityActivity.showMenuFragment(GameMenuState.SOCIAL, null)
            } else {
                val intent = Intent(HamletApplication.getInstance().currentActivity, MainActivity::class.java)
                // Same value that getTabTitleRes returns for this page.
                intent.putExtra("key_tab_type", 3)
                HamletApplication.getInstance().currentActivity.startActivity(intent)
            }

            // Posted after the page is opened and kept as sticky, so a SocialFragment created
            // later still receives it. Values outside 0..1 open the social page without switching
            // tabs.
            if (isValidTab(tabType)) {
                EventBus.getDefault().postSticky(SocialChangeTabEvent(tabType))
            }
        }

        private fun isValidTab(tabType: Int): Boolean {
            // Valid indices match the two pages created by the adapter.
            return tabType >= 0 && tabType <= 1
        }
    }
}
