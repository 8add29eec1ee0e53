/*
 * Hosts a tabbed game menu in which each tab owns a NavigationFragment stack inside
 * R.id.fragment_container, beside a separate menu container. Subclasses set currentTabType and
 * call showTab once their view exists. Later switches go through changeTab, which consults
 * shouldInterceptTabChange, calls onTabChanged, updates currentTabType and then calls showTab. A
 * tab's stack is built on its first visit and afterwards only hidden and shown.
 */
package com.jalrofen.together.game.menu

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.jalrofen.together.R
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil

/**
 * The constructor flag is read only by the default isMenuHorizontalLeft, so a subclass that
 * overrides that method decides the side itself.
 */
abstract class BaseGameMenuFragment(private val menuHorizontalLeft: Boolean = false) : BaseFragment() {
    private val logTag = CommonUtil.addAppPrefix("BaseGameMenuFragment")
    var fragmentContainer: RelativeLayout? = null
        private set
    private var menuContainer: RelativeLayout? = null

    /**
     * Holds the stack of the tab now shown; showTab hides it before replacing it.
     */
    var currentFragment: NavigationFragment? = null
        private set

    fun getAnchorLayout(): View? = fragmentContainer

    /**
     * Must be assigned before showTab or changeTab, since both read it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentTabType: TagIndexable

    /**
     * One stack per tab, kept while the tab is hidden so returning to it restores its stack;
     * entries are never removed here.
     */
    private val fragmentsByTab = mutableMapOf<TagIndexable, NavigationFragment>()

    abstract fun createTabFragment(position: Int): Fragment

    open fun createNavigationFragment(): NavigationFragment {
        return NavigationFragment()
    }

    abstract fun onTabChanged(currentTabType: TagIndexable, tabType: TagIndexable)

    open fun isMenuHorizontalLeft(): Boolean {
        return menuHorizontalLeft
    }

    open fun shouldInterceptTabChange(currentTabType: TagIndexable, tabType: TagIndexable) = false


    open fun refreshCurrentFragment() {
        currentFragment?.popToRoot()
    }

    open fun showTab(secondaryFragment: Fragment?) {
        val fragmentTransaction = childFragmentManager.beginTransaction()

        currentFragment?.let {
            fragmentTransaction.hide(it)
        }

        // Each tab keeps its own navigation stack, created the first time the tab is shown.
        val fr = fragmentsByTab[currentTabType]
        // On the first visit, the root comes from createTabFragment(currentTabType.index()) and
        // secondaryFragment is handed over as pending. On a later visit, the kept stack is shown
        // and secondaryFragment is pushed without animation.
        currentFragment = if (fr == null) {
            val rootFragment = createTabFragment(currentTabType.index())
            val f = createNavigationFragment()
            f.addToStack(rootFragment)
            f.setPendingFragment(secondaryFragment)
            fragmentsByTab[currentTabType] = f

            fragmentTransaction.add(R.id.fragment_container, f, currentTabType.toString())

            f
        } else {
            fragmentTransaction.show(fr)
            if (secondaryFragment != null) {
                fr.pushFragment(secondaryFragment, false)
            }
            fr
        }

        // Commits even after the host's state is saved, so a late tab switch is not rejected,
        // though it may be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun changeTab(tabType: TagIndexable, secondaryFragment: Fragment?) {
        // Reselecting the shown tab never hides or rebuilds anything. It only pushes
        // secondaryFragment onto the current stack, or just logs if no stack exists yet.
        if (currentTabType == tabType) {
            HamletLogUtil.d(logTag, "changeTab, same tab :$tabType, secondaryFragment:$secondaryFragment")
            if (secondaryFragment != null) {
                if (currentFragment == null) {
                    HamletLogUtil.e(logTag, "currentFragment null, cannot jump to secondaryFragment:$secondaryFragment")
                } else {
                    HamletLogUtil.d(logTag, "jump to secondaryFragment :$secondaryFragment")
                    currentFragment!!.pushFragment(secondaryFragment, false)
                }
            }
            return
        }
        if (shouldInterceptTabChange(currentTabType, tabType)) {
            HamletLogUtil.d(logTag, "changeTab :$tabType, intercepted")
            return
        }

        HamletLogUtil.d(logTag, "changeTab :$tabType, secondaryFragment:$secondaryFragment")
        // Runs before currentTabType changes, so subclasses see both the old and the new tab; an
        // intercepted change skips it and keeps the old tab.
        onTabChanged(currentTabType, tabType)
        currentTabType = tabType
        showTab(secondaryFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentContainer = view.findViewById(R.id.fragment_container)
        menuContainer = view.findViewById(R.id.menu_container)

        // With the menu on the left, the content gets a 44dp start margin; otherwise the menu gets
        // 250dp. Only one margin is set here.
        if (isMenuHorizontalLeft()) {
            val paramsFragment = fragmentContainer?.layoutParams as RelativeLayout.LayoutParams
            paramsFragment.marginStart = CommonUtil.dpToPx(44f)
            fragmentContainer?.layoutParams = paramsFragment
        } else {
            val paramsMenu = menuContainer?.layoutParams as RelativeLayout.LayoutParams
            paramsMenu.marginStart = CommonUtil.dpToPx(250f)
            menuContainer?.layoutParams = paramsMenu
        }
    }

    /**
     * Does nothing until onViewCreated has found both containers. It sets both margins and zeroes
     * the unused one, so sides can be swapped repeatedly: left gives content 44dp and menu 0,
     * right gives menu 250dp and content 0.
     */
    fun applyMenuSide(left: Boolean) {
        val localContainer = fragmentContainer ?: return
        val localMenu = menuContainer ?: return
        if (left) {
            val paramsFrag = localContainer.layoutParams as RelativeLayout.LayoutParams
            paramsFrag.marginStart = CommonUtil.dpToPx(44f)
            fragmentContainer?.layoutParams = paramsFrag

            val paramsMenu = localMenu.layoutParams as RelativeLayout.LayoutParams
            paramsMenu.marginStart = CommonUtil.dpToPx(0f)
            menuContainer?.layoutParams = paramsMenu
        } else {
            val paramsMenu = localMenu.layoutParams as RelativeLayout.LayoutParams
            paramsMenu.marginStart = CommonUtil.dpToPx(250f)
            menuContainer?.layoutParams = paramsMenu

            val paramsFrag = localContainer.layoutParams as RelativeLayout.LayoutParams
            paramsFrag.marginStart = CommonUtil.dpToPx(0f)
            fragmentContainer?.layoutParams = paramsFrag
        }
    }
}
