/*
 * A web view activity whose base context comes from ContextUtils.wrap, with that context's
 * configuration pinned against later overrides, plus a per-activity cache of views keyed by
 * resource id. attachBaseContext installs the wrapper once. The wrapper rewrites any override
 * configuration to the captured one. findCachedView fills cachedViews on misses, and
 * clearViewCache drops every entry.
 */
package com.bytedance.ttgame.module.webview

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import gsdk.impl.webview.DEFAULT.WebViewActivity
import gsdk.impl.webview.DEFAULT.ContextUtils

internal class CustomMainByteWebActivity : WebViewActivity() {
    @JvmField
    val cachedViews: MutableMap<Int, View> = mutableMapOf()

    override fun attachBaseContext(newBase: Context?) {
        val context = ContextUtils.wrap(newBase)
        val configuration = context.resources.configuration
        super.attachBaseContext(ConfigContextWrapper(context, configuration, R.style.Base_Theme_AppCompat_Empty))
    }

    // Keeps the wrapped context's configuration whenever an override is applied
    private class ConfigContextWrapper(base: Context, private val configuration: Configuration, themeResId: Int) :
        ContextThemeWrapper(base, themeResId) {
        override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
            // setTo overwrites all fields of the override with the captured values; when the
            // override is null nothing is copied and null is passed on.
            overrideConfiguration?.setTo(configuration);
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * The map is checked first, and findViewById runs only on a miss; a null result is not cached,
     * so missing ids are retried each time.
     */
    override fun findCachedView(resId: Int): View? {
        var view = cachedViews[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                cachedViews[resId] = view
            }
        }
        return view
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }
}
