package com.bytedance.ttgame.sdk.module.skin.attr

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.ttgame.sdk.module.skin.constants.SkinConfig

/**
 * Finds the views under a root that are tagged "skin:<resource>:<attribute>" (several joined with
 * "|").
 */
object SkinAttrSupport {

    @JvmStatic
    fun getSkinViews(activity: Activity?, rootId: Int): List<SkinView> =
        collect(activity?.findViewById(rootId))

    @JvmStatic
    fun getSkinViewsFromDialog(dialogView: View?, rootId: Int): List<SkinView> =
        collect(dialogView?.findViewById(rootId))

    @JvmStatic
    fun getSkinViewsFromPopupWindow(popupView: View?, rootId: Int): List<SkinView> =
        collect(popupView?.findViewById(rootId))

    @JvmStatic
    fun addSkinViews(view: View?, skinViews: MutableList<SkinView>) {
        view ?: return
        parse(view.tag)?.let { skinViews.add(SkinView(view, it)) }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                addSkinViews(view.getChildAt(i), skinViews)
            }
        }
    }

    private fun collect(root: View?): List<SkinView> {
        val views = ArrayList<SkinView>()
        addSkinViews(root, views)
        return views
    }

    private fun parse(tag: Any?): List<Pair<SkinAttrType, String>>? {
        val text = tag as? String ?: return null
        val attrs = ArrayList<Pair<SkinAttrType, String>>()
        for (part in text.split("|")) {
            val items = part.split(":")
            if (items.size != 3 || items[0] != SkinConfig.ATTR_PREFIX) {
                continue
            }
            val type = SkinAttrType.values().firstOrNull { it.attrType == items[2] } ?: continue
            attrs.add(type to items[1])
        }
        return attrs.ifEmpty { null }
    }
}
