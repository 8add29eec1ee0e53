/*
 * Passes fragment navigation requests straight to FragmentNavigator, adding no logic of its own.
 */
package com.jalrofen.together.util

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Fragment 页面导航工具。
 * 底层委托 [FragmentNavigator] 执行，提供面向外部的简洁导航 API。
 */
object SimpleFragmentNavigator {
    /**
     * Generates Java overloads so Java callers may leave off trailing arguments, which then
     * default to null and false.
     */
    @JvmOverloads
    fun openFragment(
        targetFragment: Fragment,
        bundle: Bundle? = null,
        addToBackStack: Boolean = false,
        animated: Boolean = false
    ) {
        FragmentNavigator.openFragment(targetFragment, bundle, addToBackStack, animated)
    }
}
