/*
 * Keeps lists of registered activities, dialog views and popup views, and re-applies the current
 * skin to the skinnable views found under a given root id in each. A target is registered once its
 * layout exists; registering queues one apply on its root view, and later change calls walk the
 * matching list and apply again to every entry. Each register and change method returns at once
 * while SkinConfig.color is empty. init must run before resourceManager or either inflaterView is
 * used, because the getter dereferences mContext with !!.
 */
package com.bytedance.ttgame.sdk.module.skin

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.ttgame.sdk.module.skin.attr.SkinAttrSupport
import com.bytedance.ttgame.sdk.module.skin.attr.SkinView
import com.bytedance.ttgame.sdk.module.skin.constants.SkinConfig
import java.util.LinkedList

object SkinManager {
    /**
     * Entries stay until the matching unregister call or unregisterAll. Registering the same
     * target twice stores it twice, so it is skinned twice per change, and one unregister call
     * removes only one copy.
     */
    private val mActivities: MutableList<Activity?> = LinkedList()
    private val mDialogViews: MutableList<View?> = LinkedList()
    private val mPopupViews: MutableList<View?> = LinkedList()
    /**
     * Holds the application context, so keeping it here does not hold on to an activity.
     */
    private var mContext: Context? = null

    fun apply(activity: Activity?, rootId: Int) {
        val views = SkinAttrSupport.getSkinViews(activity, rootId)
        for (view in views) {
            view.apply()
        }
    }

    fun applyDialogView(dialogView: View?, rootId: Int) {
        val views = SkinAttrSupport.getSkinViewsFromDialog(dialogView, rootId)
        for (view in views) {
            view.apply()
        }
    }

    fun applyPopupView(popupView: View?, rootId: Int) {
        val views = SkinAttrSupport.getSkinViewsFromPopupWindow(popupView, rootId)
        for (view in views) {
            view.apply()
        }
    }

    /**
     * The activity argument only gates the call. Once it passes, every registered activity is
     * re-skinned, not just this one.
     */
    fun changeSkin(activity: Activity?, rootId: Int) {
        val name = SkinConfig.color
        if (name.isEmpty()) {
            return
        }
        if (activity == null || activity.isFinishing) {
            return
        }
        notifyChangedListeners(rootId)
    }

    fun changeSkinDialog(rootId: Int) {
        val name = SkinConfig.color
        if (name.isEmpty()) {
            return
        }
        notifyChangedListenersForDialog(rootId)
    }

    fun changeSkinPopupWindow(rootId: Int) {
        val name = SkinConfig.color
        if (name.isEmpty()) {
            return
        }
        notifyChangedListenersForPopupWindow(rootId)
    }

    /**
     * 获取皮肤化后的资源（图片、颜色、layout）
     *
     * @return ResourceManager对象
     */
    val resourceManager: ResourceManager
        get() = ResourceManager(mContext!!.resources, mContext!!.packageName, SkinConfig.color)

    /**
     * Tries the skinned layout first. A getLayout result of 0 means there is none, so takeIf turns
     * it into null and the original layout is inflated instead. Returns null when the activity is
     * null or finishing. Because attachToRoot is false, parentView only supplies layout params.
     */
    fun inflaterView(
        inflater: LayoutInflater,
        parentView: ViewGroup?,
        layoutName: String?,
        activity: Activity?
    ): View? {
        var view: View? = null
        if (activity != null && !activity.isFinishing) {
            view = resourceManager.getLayout(layoutName).takeIf { it != 0 }
                ?.let { inflater.inflate(it, parentView, false) }
            if (view == null) {
                view =
                    inflater.inflate(resourceManager.getOriginLayout(layoutName), parentView, false)
            }
        }
        return view
    }

    fun init(context: Context?) {
        if (context != null) {
            mContext = context.applicationContext
        }
    }

    /**
     * Skins a layout once without registering it, so later skin changes do not reach it.
     */
    fun injectSkin(layout: View?) {
        val views: MutableList<SkinView> = ArrayList()
        SkinAttrSupport.addSkinViews(layout, views)
        for (view in views) {
            view.apply()
        }
    }

    fun notifyChangedListeners(rootId: Int) {
        for (activity in mActivities) {
            apply(activity, rootId)
        }
    }

    fun notifyChangedListenersForDialog(rootId: Int) {
        for (dialogView in mDialogViews) {
            applyDialogView(dialogView, rootId)
        }
    }

    fun notifyChangedListenersForPopupWindow(rootId: Int) {
        for (popupView in mPopupViews) {
            applyPopupView(popupView, rootId)
        }
    }

    /**
     * The activity is added even when rootId is not found in its layout. In that case no immediate
     * apply is queued, and it is skinned only on the next notification.
     */
    fun register(activity: Activity?, rootId: Int) {
        val name = SkinConfig.color
        if (name.isEmpty()) {
            return
        }
        if (activity == null || activity.isFinishing) {
            return
        }
        Log.w("{gsdk_skin}", "register activity")
        mActivities.add(activity)
        val rootView = activity.findViewById<View>(rootId)
        if (rootView != null) {
            // Posting defers the apply to the UI thread's queue, so it runs after the current
            // setContentView call has returned.
            rootView.post { apply(activity, rootId) }
        }
    }

    fun registerDialogView(activityCtx: Context?, dialogView: View?, rootId: Int) {
        val name = SkinConfig.color
        if (name.isEmpty()) {
            return
        }
        // Only a live Activity context is accepted, so dialogs built on any other context are
        // never tracked.
        if (dialogView == null || activityCtx !is Activity || activityCtx.isFinishing) {
            return
        }
        Log.w("{gsdk_skin}", "register dialog view")
        mDialogViews.add(dialogView)
        val rootView = dialogView.findViewById<View>(rootId)
        if (rootView != null) {
            rootView.post { applyDialogView(dialogView, rootId) }
        }
    }

    /**
     * Unlike the other register methods, this one checks no activity state.
     */
    fun registerPopupView(popupView: View, rootId: Int) {
        val name = SkinConfig.color
        if (name.isEmpty()) {
            return
        }
        Log.w("{gsdk_skin}", "register popup view")
        mPopupViews.add(popupView)
        val rootView = popupView.findViewById<View>(rootId)
        if (rootView != null) {
            rootView.post { applyPopupView(popupView, rootId) }
        }
    }

    /**
     * Re-applies the current skin to all registered activities; nothing is cleared or unregistered
     * here.
     */
    fun removeAnySkin(rootId: Int) {
        notifyChangedListeners(rootId)
    }

    fun unregister(activity: Activity?) {
        mActivities.remove(activity)
    }

    fun unregisterAll() {
        mActivities.clear()
        mDialogViews.clear()
        mPopupViews.clear()
    }

    fun unregisterDialogView(dialogView: View?) {
        mDialogViews.remove(dialogView)
    }

    fun unregisterPopupView(popupView: View?) {
        mPopupViews.remove(popupView)
    }

    /**
     * Uses the same fallback as the four-argument overload, but inflates with a null parent, so
     * the root's layout params from XML are not applied.
     */
    fun inflaterView(layoutName: String?, activity: Activity?): View? {
        var view: View? = null
        if (activity != null && !activity.isFinishing) {
            view = resourceManager.getLayout(layoutName).takeIf { it != 0 }
                ?.let { LayoutInflater.from(activity).inflate(it, null) }
            if (view == null) {
                view = LayoutInflater.from(activity)
                    .inflate(resourceManager.getOriginLayout(layoutName), null)
            }
        }
        return view
    }
}
