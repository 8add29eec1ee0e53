/*
 * Hosts a ByteWebFragment, built from the Intent extras, in a window that is either full screen
 * with hidden system bars or placed at a caller-given position and size. Each instance joins
 * ActivityStack in onCreate and leaves it in onDestroy; when the count hits 0 in a process whose
 * name contains webview, it notifies IWebViewService and kills the process. With the cached
 * gsdk_webview_unityplayer flag on, the main activity's mUnityPlayer object is paused and resumed
 * through reflection in step with this activity. Activity results go to the fragment, then either
 * finish the activity or reach the share service, also by reflection.
 */
package gsdk.impl.webview.DEFAULT

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.util.PermissionMediator
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.webview.ByteWebFragment
import com.bytedance.ttgame.module.webview.CustomByteWebActivity
import com.bytedance.ttgame.module.webview.CustomMainByteWebActivity
import com.bytedance.ttgame.module.webview.R
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method

open class WebViewActivity : AppCompatActivity() {

    /**
     * Keyed by view id, filled by findCachedView and emptied by clearViewCache; entries are not
     * checked against the current content view.
     */
    @JvmField
    var viewCache = mutableMapOf<Int, View>()

    /**
     * Set in onCreate from the cache service; false by default, which skips every mUnityPlayer
     * call in onPause and onResume.
     */
    var unityPlayerEnabled = false
    val firstCode: Int = 1
    val secondCode: Int = 2
    /**
     * Compared in onActivityResult: in a process whose name contains webview, this result code
     * finishes the activity.
     */
    val closeCode: Int = 3

    companion object {
        /**
         * Logs each action's outcome under gsdk_webview_service and does nothing else; set on
         * WebAidlClient in onDestroy just before shareActivityFinish is sent.
         */
        class ResultCallback : IWebAidlResultCallback {
            override fun onError(actionName: String?, result: GSDKError?) {
                // A null result is printed as the text null, since Kotlin's toString on a nullable
                // receiver does not throw.
                WebViewService.getLogService()?.d(
                    "gsdk_webview_service",
                    "$actionName" + "error:" + result.toString()
                )
            }

            override fun onResult(actionName: String?, result: Any?) {
                WebViewService.getLogService()?.d(
                    "gsdk_webview_service",
                    "$actionName" + "done:" + result.toString()
                )
            }
        }
    }

    /**
     * Returns at once on false, so losing focus keeps the current flags; IMMERSIVE_STICKY lets a
     * swipe reveal the bars briefly without clearing these flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setImmersiveUi(activity: Activity, b: Boolean) {
        if (!b) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = activity.window.decorView
            val option: Int =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("WrongConstant")
    private fun applyImmersiveMode() {
        // From API 28 the window may extend into the display cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.GONE

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Android 4.4 - 5.1 通过 addFlags 给状态栏设置透明
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            //Android5.1以上通过给getWindow()设置flag给状态栏设置透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // This write drops any earlier bits; LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content
            // draw behind the transparent status bar set below.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //给状态栏设置黑色字体
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Calls the no-argument method methodName on the mUnityPlayer field of the main activity held
     * by ILifecycleService. The field is searched on the activity's class, then on its direct
     * superclass, because getDeclaredField ignores inherited fields; each failure is only logged.
     * Nothing happens when the service is missing or the weak reference has been cleared.
     */
    private fun callUnityPlayer(methodName: String) {
        val iLifecycleService = ModuleManager.getService(ILifecycleService::class.java)
        var mainActivityRef: WeakReference<Activity>? = null;
        iLifecycleService?.let {
            mainActivityRef = iLifecycleService.getMainActivity()
        }
        val activity: Activity? = mainActivityRef?.get()
        if (activity != null) {
            try {
                val unityPlayerField: Field = activity.javaClass.getDeclaredField("mUnityPlayer")
                unityPlayerField.isAccessible = true
                // The method is looked up on the field's declared type, and getDeclaredMethod does
                // not search that type's superclasses.
                val unityPlayerClass =
                    Class.forName(unityPlayerField.type.name)
                val accessMethod: Method = unityPlayerClass.getDeclaredMethod(methodName)
                accessMethod.isAccessible = true
                accessMethod.invoke(unityPlayerField.get(activity))
            } catch (e: Exception) {
                WebViewService.getLogService()?.d("WebViewService", e.toString())
                try {
                    val unityPlayerField = activity.javaClass.superclass.getDeclaredField("mUnityPlayer")
                    unityPlayerField.isAccessible = true
                    val unityPlayerClass = Class.forName(unityPlayerField.type.name)
                    val accessMethod = unityPlayerClass.getDeclaredMethod(methodName)
                    accessMethod.isAccessible = true
                    accessMethod.invoke(unityPlayerField.get(activity))
                } catch (e1: Exception) {
                    WebViewService.getLogService()?.d("WebViewService", e1.toString())
                }
            }
        }
    }

    // 缓存findViewById结果，避免重复调用
    open fun findCachedView(id: Int): View? {
        // Only non-null results are cached, so a missing id is searched again on every call.
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    // 清空缓存
    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在调用super.onCreate之前，先设置savedInstanceState的类加载器
        savedInstanceState?.classLoader = this.classLoader
        
        super.onCreate(savedInstanceState)
        // Matched by removeActivity in onDestroy, where the count decides whether the process is
        // shut down.
        ActivityStack.getInstance().pushActivity(this)
        // Null extras give null here and fall to the orientation branch. With 1, the window is
        // placed at x, y from the top-start corner; width and height default to -1, which is
        // MATCH_PARENT in WindowManager.LayoutParams.
        val customsize = intent.extras?.getInt("customsize_screen", 0)
        if (customsize == 1) {
            var w = intent.extras?.getInt("width", -1) ?: -1
            var h = intent.extras?.getInt("height", -1) ?: -1
            val x = intent.extras?.getInt("x", 0) ?: 0
            val y = intent.extras?.getInt("y", 0) ?: 0
            val window: Window = this.window
            val lp = window.attributes
            window.setGravity(Gravity.START or Gravity.TOP)
            lp.x = x // 新位置X坐标
            lp.y = y // 新位置Y坐标
            lp.width = w // 宽度
            lp.height = h // 高度
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION
            // Assigning replaces all window flags; FLAG_NOT_TOUCH_MODAL lets touches outside this
            // window go to the windows behind it.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            window.setAttributes(lp)

        } else if (this !is CustomByteWebActivity && this !is CustomMainByteWebActivity) {
            // Only for classes other than CustomByteWebActivity and CustomMainByteWebActivity: 1
            // locks sensor landscape, 2 sensor portrait, and any other value or null leaves
            // requestedOrientation unchanged.
            val orientation = intent.extras?.getInt("orientation", 0)
            if (orientation != null) {
                if (orientation == 1) {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else if (orientation == 2) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
            }
        }
        
        // Both run before setContentView; setImmersiveUi's assignment overrides the visibility
        // bits from applyImmersiveMode but not its window flags or status bar colour.
        applyImmersiveMode()
        setImmersiveUi(this, true)
        
        // The layout must contain web_main_container, which the fragment transaction below and
        // onActivityResult both use.
        setContentView(R.layout.gsdk_webview_activity_main)

        // 从Spf中读取WebView数据目录后缀
        WebViewService.setDataDirectorySuffix(
            SpUtil.getSharedPreferences(
                "WebViewDataDirectorySuffix",
                ModuleManager.getAppContext(),
                false
            )
        )

        // The detached-process flag is read from the cache only when WebViewService asks for it; a
        // missing service or key gives false.
        if (WebViewService.shouldLoadDetachedProcessConfig()) {
            val cacheService = ModuleManager.getService(ICacheService::class.java)
            WebViewService.setDetachedProcess(
                cacheService?.optBoolean(
                    "gsdk_webview_detached_process",
                    false
                ) ?: false
            )
        }


        // A missing service or key leaves the flag false.
        val cacheService = ModuleManager.getService(ICacheService::class.java)
        unityPlayerEnabled = cacheService?.optBoolean("gsdk_webview_unityplayer", false) ?: false

        WebViewService.logUtil
            ?.d("gsdk_webview_service", "is detached process " + WebViewService.isDetachedProcess())
        WebViewService.logUtil
            ?.d("gsdk_webview_service", "-------useUnityPlayer $unityPlayerEnabled")


        // The whole extras bundle, possibly null, goes to the fragment; commit only schedules the
        // transaction, so the fragment is not yet attached when onCreate returns.
        val fragment: ByteWebFragment = ByteWebFragment.newInstance(intent.extras)
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.web_main_container, fragment)
        fragmentTransaction.commit()

        // Triggers a new whitelist request when BridgeService has none.
        if (!BridgeService.hasWhiteList()) {
            WebViewService.getLogService()
                ?.d("gsdk_webview_service", "has no whitelist, request again")
            BridgeService.getWhiteList(false)
        }

        SoftInputAdjuster.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Chooses three tip strings from the permissions asked for and hands them with the raw results
     * to PermissionMediator under the webview tag. One storage permission gets the file tips, one
     * camera permission the camera tips, two or more the video tips; any other single permission,
     * or none, leaves all three null.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var noPermissionTip: String? = null
        var errorTip: String? = null
        var permanentErrorTip: String? = null

        if (permissions.size == 1) {
            when (permissions[0]) {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    noPermissionTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_once)
                    errorTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused)
                    permanentErrorTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_permanent)
                }

                Manifest.permission.CAMERA -> {
                    noPermissionTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused_once)
                    errorTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused)
                    permanentErrorTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused_permanent)
                }
            }
        } else if (permissions.isNotEmpty() && permissions.size >= 2) {
            noPermissionTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_video_refused_once)
            errorTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_video_refused)
            permanentErrorTip = getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_video_refused_permanent)
        }
        PermissionMediator.dispatchPermissionResultNew(
            "webview",
            this,
            requestCode,
            permissions,
            grantResults,
            noPermissionTip,
            errorTip,
            permanentErrorTip
        )
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * With the flag on, resumes the main activity's mUnityPlayer object and then calls
     * windowFocusChanged(true) on it, using the same class-then-superclass field lookup as
     * callUnityPlayer.
     */
    override fun onResume() {
        super.onResume()
        if (unityPlayerEnabled) {
            val iLifecycleService = ModuleManager.getService(ILifecycleService::class.java)
            var mainActivityRef: WeakReference<Activity>? = null;
            iLifecycleService?.let {
                mainActivityRef = iLifecycleService.getMainActivity()
            }
            val activity: Activity? = mainActivityRef?.get()
            if (activity != null) {
                // 恢复UnityPlayer并通知其获得焦点
                try {
                    val unityPlayerField: Field = activity.javaClass.getDeclaredField("mUnityPlayer")
                    unityPlayerField.isAccessible = true
                    val unityPlayerClass = Class.forName(unityPlayerField.type.name)
                    val resumeMethod: Method = unityPlayerClass.getDeclaredMethod("resume")
                    resumeMethod.isAccessible = true
                    resumeMethod.invoke(unityPlayerField.get(activity))
                    // Boolean::class.java is the primitive boolean class, so this matches a
                    // boolean parameter, not java.lang.Boolean.
                    val mtd: Method = unityPlayerClass.getDeclaredMethod("windowFocusChanged", Boolean::class.java)
                    mtd.isAccessible = true
                    mtd.invoke(unityPlayerField.get(activity), true)
                } catch (e: Exception) {
                    WebViewService.getLogService()?.d("WebViewService", e.toString())
                    // Any failure in the first try, even after resume has run, repeats both calls
                    // through the superclass field.
                    try {
                        val unityPlayerField = activity.javaClass.superclass.getDeclaredField("mUnityPlayer")
                        unityPlayerField.isAccessible = true
                        val unityPlayerClass = Class.forName(unityPlayerField.type.name)
                        val resumeMethod = unityPlayerClass.getDeclaredMethod("resume")
                        resumeMethod.isAccessible = true
                        resumeMethod.invoke(unityPlayerField.get(activity))
                        val mtd = unityPlayerClass.getDeclaredMethod("windowFocusChanged", Boolean::class.java)
                        mtd.isAccessible = true
                        mtd.invoke(unityPlayerField.get(activity), true)
                    } catch (e1: Exception) {
                        WebViewService.getLogService()?.d("WebViewService", e1.toString())
                    }
                }
            }
        }
    }

    /**
     * Runs after the activity's own pause; onResume reverses it.
     */
    override fun onPause() {
        super.onPause()
        if (unityPlayerEnabled)
            callUnityPlayer("pause")
    }

    /**
     * The fragment in web_main_container gets the result first, whatever the process.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val byteWebFragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.web_main_container)
        byteWebFragment?.onActivityResult(requestCode, resultCode, data)

        val activityName = ProcessUtils.getProcessName(this)
        // Only in a process whose name contains webview does closeCode (3) finish the activity;
        // that path skips share handling, and every other result goes to handleShareResult.
        if (activityName.contains("webview") && resultCode == closeCode) {
            finish()
        } else {
            // 统一在这里处理分享结果
            handleShareResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reaches IShareService only by class name: handleShareResultOnActivityResult(int, int,
     * Intent) is called on its module, and in a webview process setWebShareBridgeResult also gets
     * resultCode and the result bundle. A missing class or method, or any invocation error, is
     * caught and only logged.
     */
    private fun handleShareResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            val clz = Class.forName("com.bytedance.ttgame.module.share.api.IShareService")
            // getDeclaredMethod sees only methods declared on the interface itself, while the
            // lookup below uses getMethod, which also finds inherited public ones.
            val method = (clz as? Class<*>)
                ?.getDeclaredMethod(
                    "handleShareResultOnActivityResult", Int::class.java, Int::class
                        .java, Intent::class.java
                )
            @Suppress("UNCHECKED_CAST")
            val obj = ModuleManager.getService((clz as Class<IModuleApi>))
            method?.invoke(obj, requestCode, resultCode, data)
            val processName = ProcessUtils.getProcessName(this)
            val webShare = processName.contains("webview")
            if (webShare) {
                // Null data gives a null bundle, which is passed on as is.
                val bundle = data?.getBundleExtra("result")
                val innerMethod = (clz as? Class<*>)
                    ?.getMethod(
                        "setWebShareBridgeResult", Integer.TYPE, Bundle::class.java
                    )
                innerMethod?.invoke(obj, resultCode, bundle)
            }
        } catch (e: Exception) {
            WebViewService.getLogService()?.d(
                "gsdk_webview_service",
                "can not invoke shareService handleShareResultOnActivityResult"
            )
        }
    }

    /**
     * Reapplies the immersive flags on every focus gain; focus loss changes nothing because
     * setImmersiveUi returns early.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        setImmersiveUi(this, hasFocus)
    }


    /**
     * Removal happens after super.onDestroy, and the shutdown below runs only when the count is 0
     * after this removal.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 计数到0时则代表所有页面销毁
        ActivityStack.getInstance().removeActivity(this)
        if (ActivityStack.getInstance().activityCount == 0) {
            // In a process whose name contains webview: install the logging ResultCallback, send
            // shareActivityFinish with code 0 through IWebViewService, then kill the process.
            val activityName = ProcessUtils.getProcessName(this)
            if (activityName.contains("webview")) {
                WebAidlClient.getInstance().setResultCallback(
                    ResultCallback()
                )
                val service = ModuleManager.getService(IWebViewService::class.java)
                service?.handleWebSyncAction(this, 0, "shareActivityFinish", null)
                ProcessUtils.killCurrentProcess()
            }
            // Runs for any process once the stack is empty, after the webview-only branch; the
            // callback is then set to null.
            ActivityStack.getExitCallback()?.onExit()
            ActivityStack.setExitCallback(null)
        }
    }
}
