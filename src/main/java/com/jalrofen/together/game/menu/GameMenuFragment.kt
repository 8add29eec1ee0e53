/*
 * Runs the in-game side menu, a column of icons, each tagged with a GameMenuState, that picks
 * which tab fragment the base class shows. Clicks route through onClick. Close hides the Unity
 * activity's fragment container, quit asks that activity to confirm exit, and any other icon drops
 * the bottom list, changes tab and reports the icon's tag id. onTabChanged swaps icon drawables by
 * tab index, and createTabFragment maps the same indices to fragments. An optional BottomListView
 * overlay is added to fragmentContainer on demand. It is removed on close, on a tab click, or when
 * navigation pushes a fragment.
 */
package com.jalrofen.together.game.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.analytics.WorldTrackManager
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.dynamic.fragment.DynamicFragment
import com.jalrofen.together.fragment.AvatarFragment
import com.jalrofen.together.fragment.HomeFragment
import com.jalrofen.together.fragment.HomeFragmentV2
import com.jalrofen.together.fragment.IMShareFragment
import com.jalrofen.together.fragment.RoomDetailFragment
import com.jalrofen.together.fragment.SocialFragment
import com.jalrofen.together.fragment.WorldFragment
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.BottomListView
import com.jalrofen.together.view.dialog.BottomListDialog

/**
 * horizontalLeft defaults to false and is only handed back through isMenuHorizontalLeft.
 */
class GameMenuFragment(private val horizontalLeft: Boolean = false) : BaseGameMenuFragment(), View.OnClickListener, NavigationFragment.NavigationListener {
    lateinit var closeIcon: ImageView
    lateinit var roomIcon: ImageView
    lateinit var quitIcon: ImageView
    lateinit var homeIcon: ImageView
    lateinit var worldIcon: ImageView
    lateinit var avatarIcon: ImageView
    lateinit var socialIcon: ImageView
    lateinit var dynamicIcon: ImageView

    /**
     * Null whenever no overlay is attached; showButtonList creates it lazily and removeBottomList
     * resets it.
     */
    private var bottomListView: BottomListView? = null

    private val gameTag = CommonUtil.addAppPrefix("GameMenuFragment")

    /**
     * Both overlay methods lock on this fragment, so creating and removing the overlay cannot
     * interleave.
     */
    @Synchronized
    fun removeBottomList() {
        bottomListView?.let { list  ->
            val container = fragmentContainer
            // With no container the view is not detached, but the reference is still cleared
            // below.
            container?.removeView(list)
            bottomListView = null
        }
    }

    @Synchronized
    fun showButtonList(list: List<BottomListDialog.ButtonItem>?) {
        // Calls made while the fragment is not added are ignored, so no overlay is built for a
        // detached menu.
        if (!isAdded) return
        // An existing overlay is reused; repeated calls only replace its items.
        if (bottomListView == null) {
            val listView = BottomListView(fragmentContainer?.context)
            bottomListView = listView
            listView.setActionHandler(object: BottomListView.ActionHandler {
                override fun close() {
                    HamletLogUtil.d(gameTag,"bottomListView ActionHandler close")
                    // Closing from inside the list goes through removeBottomList, so the field is
                    // reset and the next showButtonList builds a fresh view.
                    removeBottomList()
                }
            })
            fragmentContainer?.addView(listView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
        // Non-null here because the branch above assigns it under the same lock; a null list is
        // passed on unchanged.
        bottomListView!!.setButtonItems(list)
    }

    override fun onClick(v: View?) {
        // Null views are ignored.
        v ?: return
        when (v.id) {
            R.id.iv_game_menu_close -> {
                // Unity is told about the close before the container is hidden.
                UnityBridge.tutorialChange(
                    "LaunchPadClose",
                    "true"
                )
                val activity = GameController.unityActivity
                activity?.setFragmentContainerVisible(false)

                // Drops the overlay so it does not reappear when the menu is shown again.
                removeBottomList()
            }
            R.id.iv_game_menu_quit -> {
                // The quit icon carries no tag, so its click is reported with a fixed id instead
                // of a tagId.
                PageMonitor.getInstance().reportButtonClick(140, 1, -1)
                val activity = GameController.unityActivity
                activity?.confirmExit()
            }
            else -> {
                removeBottomList()
                changeTab(v.tag as TagIndexable, null)
                PageMonitor.getInstance().reportButtonClick((v.tag as TagIndexable).tagId(), 1, -1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_game_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeIcon = view.findViewById(R.id.iv_game_menu_close)
        closeIcon.setOnClickListener(this)

        roomIcon = view.findViewById(R.id.iv_game_menu_room)
        roomIcon.setOnClickListener(this)
        // Tags link each icon to its state; onClick reads them back to pick the tab and the
        // reported id.
        roomIcon.tag = GameMenuState.ROOM

        homeIcon = view.findViewById(R.id.iv_game_menu_home)
        homeIcon.setOnClickListener(this)
        homeIcon.tag = GameMenuState.HOME

        worldIcon = view.findViewById(R.id.iv_game_menu_world)
        worldIcon.setOnClickListener(this)
        worldIcon.tag = GameMenuState.WORLD

        avatarIcon = view.findViewById(R.id.iv_game_menu_avatar)
        avatarIcon.setOnClickListener(this)
        avatarIcon.tag = GameMenuState.AVATAR

        socialIcon = view.findViewById(R.id.iv_game_menu_social)
        socialIcon.setOnClickListener(this)
        socialIcon.tag = GameMenuState.SOCIAL

        dynamicIcon = view.findViewById(R.id.iv_game_menu_dynamic)
        dynamicIcon.setOnClickListener(this)
        dynamicIcon.tag = GameMenuState.DYNAMIC

        quitIcon = view.findViewById(R.id.iv_game_menu_quit)
        quitIcon.setOnClickListener(this)

        // ROOM is set as the current tab before showTab(null) runs, so the room tab is the one
        // first shown.
        currentTabType = GameMenuState.ROOM
        showTab(null)
    }

    /**
     * Navigating deeper inside a tab drops any open overlay.
     */
    override fun onFragmentPushed(fragment: Fragment, animated: Boolean) {
        removeBottomList()
    }

    override fun onFragmentPopped(fragment: Fragment) {
        // do nothing
    }

    /**
     * The first when resets the old icon and the second highlights the new one, with indices 0–5
     * matching GameMenuState. Moving from HOME (1) to SOCIAL (5) sets the home icon unselected and
     * the social icon selected. An index outside 0–5 leaves the icons untouched.
     */
    override fun onTabChanged(currentTabType: TagIndexable, tabType: TagIndexable) {
        when (currentTabType.index()) {
            0 -> {
                roomIcon.setImageResource(R.drawable.icon_room_unselected)
            }
            1 -> {
                homeIcon.setImageResource(R.drawable.icon_home_unselected)
            }
            2 -> {
                worldIcon.setImageResource(R.drawable.icon_world_unselected)
            }
            3 -> {
                avatarIcon.setImageResource(R.drawable.icon_avatar_unselected)
            }
            4 -> {
                dynamicIcon.setImageResource(R.drawable.icon_dynamic_unselected)
            }
            5 -> {
                socialIcon.setImageResource(R.drawable.icon_social_unselected)
            }
        }
        when (tabType.index()) {
            0 -> {
                roomIcon.setImageResource(R.drawable.icon_room_selected)
            }
            1 -> {
                homeIcon.setImageResource(R.drawable.icon_home_selected)
            }
            2 -> {
                worldIcon.setImageResource(R.drawable.icon_world_selected)
            }
            3 -> {
                avatarIcon.setImageResource(R.drawable.icon_avatar_selected)
            }
            4 -> {
                dynamicIcon.setImageResource(R.drawable.icon_dynamic_selected)
            }
            5 -> {
                socialIcon.setImageResource(R.drawable.icon_social_selected)
            }
        }
    }

    /**
     * The cast requires the current tab to be a GameMenuState, whose key (for example "world")
     * goes to changeRoot. The IM share view is closed too. Returning false never blocks the
     * change.
     */
    override fun shouldInterceptTabChange(currentTabType: TagIndexable, tabType: TagIndexable): Boolean {
        WorldTrackManager.getInstance(true).changeRoot(
            (currentTabType as GameMenuState).key()
        )
        IMShareFragment.close()
        return false
    }

    /**
     * Registers this fragment as listener so push events reach onFragmentPushed.
     */
    override fun createNavigationFragment(): NavigationFragment {
        return super.createNavigationFragment().also { navigationFragment ->
            navigationFragment.setNavigationListener(this)
        }
    }

    /**
     * Indices follow GameMenuState. Index 2 (WORLD) yields HomeFragment, and WorldFragment is
     * built only for an index outside 0–5.
     */
    override fun createTabFragment(index: Int): Fragment {
        return when (index) {
            0 -> {
                RoomDetailFragment()
            }
            1 -> {
                HomeFragmentV2()
            }
            2 -> {
                HomeFragment()
            }
            3 -> {
                AvatarFragment()
            }
            4 -> {
                DynamicFragment()
            }
            5 -> {
                SocialFragment()
            }
            else -> {
                WorldFragment()
            }
        }
    }

    /**
     * Reports the constructor flag.
     */
    override fun isMenuHorizontalLeft(): Boolean {
        return horizontalLeft
    }
}
