/*
 * Shows a menu with a single FallbackTab.EMPTY tab whose stack holds a blank Fragment, plus a
 * close button that asks GameController's unity activity to close the menu. It registers itself as
 * listener on each NavigationFragment it creates. Its push, pop and tab-change callbacks do
 * nothing.
 */
package com.jalrofen.together.game.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jalrofen.together.R
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil

/**
 * horizontalLeft is not passed to the base constructor; the isMenuHorizontalLeft override returns
 * it instead.
 */
class EmptyMenuFragment(private val horizontalLeft: Boolean = false) : BaseGameMenuFragment(),
    View.OnClickListener,
    NavigationFragment.NavigationListener {

    private val logTag = CommonUtil.addAppPrefix("EmptyMenuFragment")
    lateinit var close: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_menu_empty, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        close = view.findViewById(R.id.iv_game_menu_close)
        close.setOnClickListener(this)

        // The tab is set before showTab, which reads it to build the first stack.
        currentTabType = FallbackTab.EMPTY
        showTab(null)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.iv_game_menu_close) {
            // If unityActivity is null, the click has no effect.
            val activity = GameController.unityActivity
            activity?.closeEmptyMenu()
        }
    }

    override fun createNavigationFragment(): NavigationFragment {
        val f = super.createNavigationFragment()
        f.setNavigationListener(this)
        return f
    }

    /**
     * Any position yields a new empty Fragment.
     */
    override fun createTabFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                Fragment()
            }

            else -> {
                Fragment()
            }
        }
    }

    override fun isMenuHorizontalLeft(): Boolean {
        return horizontalLeft
    }

    override fun onTabChanged(currentTabType: TagIndexable, tabType: TagIndexable) {

    }

    override fun onFragmentPushed(fragment: Fragment, animated: Boolean) {

    }

    override fun onFragmentPopped(fragment: Fragment) {

    }
}
