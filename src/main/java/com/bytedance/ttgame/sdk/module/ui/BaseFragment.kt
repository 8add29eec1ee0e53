/*
 * Base fragment that ties a subclass's layout to SkinManager: the host activity is registered with
 * the subclass's rootResId once the view exists, and unregistered when the view is destroyed.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.bytedance.ttgame.sdk.module.skin.SkinManager

/**
 * Fragment基类，用于处理皮肤的注册与注销相关操作
 */
abstract class BaseFragment : Fragment() {

    /**
     * Resource id that each subclass supplies for the SkinManager.register call.
     */
    abstract val rootResId: Int

    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.unregister(this.activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SkinManager.register(this.activity, rootResId)
        super.onViewCreated(view, savedInstanceState)
    }
}
