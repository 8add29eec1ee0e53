/*
 * Base activity that pins the font scale to 1 and keeps itself registered with SkinManager from
 * setContentView until onDestroy.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.ttgame.sdk.module.skin.SkinManager

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getRootResId(): Int

    /**
     * Writes fontScale 1 back into the shared configuration, so text ignores the system font size.
     * Any failure is ignored and the resources are returned unchanged.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        try {
            val configuration = resources.configuration //获取设置对象
            val fontScale = configuration.fontScale
            if (fontScale != 1f) {
                configuration.fontScale = 1f
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        } catch (exception: Exception) {
        }
        return resources
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.unregister(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        SkinManager.register(this, getRootResId())
    }
}
