/*
 * Drives the screen-capture consent flow for ScreenRecordHandlerActivity. onCreate copies
 * recording options from the launching intent into this object and RecordCmdHandler. It then
 * either reuses a stored projection result or asks the system for capture consent, whose answer
 * arrives in onActivityResult. On success SRService is started with command 1, the consent intent
 * and the client binder; every failure path reports onPrepareResult(false) to the
 * IScreenRecorderClient. Because all state lives in objects, it is shared by every activity
 * instance in the process, and onCreate must run before anything that uses client.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.bytedance.ttgame.module.screenrecord.IScreenRecorderClient
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import timber.log.Timber

@Keep
object ScreenRecordHandler :
    IScreenRecordHandler {
    const val REQUEST_PERMISSION = 2
    const val REQUEST_CODE = 1

    /**
     * These factors default to 4 and are overwritten from the launch intent on every onCreate.
     */
    var highBitRateFactor = 4
    var baseBitRateFactor = 4
    var lowBitRateFactor = 4


    var debug = false
    /**
     * Both lateinit fields are set only in onCreate, so reading client before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recordIntent: Intent
    lateinit var client: IScreenRecorderClient

    /**
     * Returns false at the first permission that is not granted. Below API 23, with a null context
     * or with no permissions given, it returns true.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && permissions != null) {
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return false
                    }
                }
            }
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun invokeSRService(activity: Activity, intent: Intent?) {
        val intData = Intent(activity, SRService::class.java)
        intData.putExtra("cmd", 1)
        intData.putExtra("main_process_name", RecordCmdHandler.mainProcessName)
        intData.putExtra("record_high_bitrate", RecordCmdHandler.recordHighBitrate)
        intData.putExtra("record_base_bitrate", RecordCmdHandler.recordBaseBitrate)
        intData.putExtra("record_low_bitrate", RecordCmdHandler.recordLowBitrate)

        intData.putExtra("data", intent)

        val bundle = Bundle()
        bundle.putBinder("client", client.asBinder())
        intData.putExtra("client", bundle)

        // startService can throw, for example when the app is in the background on Android 8.0 and
        // later. The client is then told that preparation failed, and if that call also fails it
        // is only logged.
        try {
            activity.startService(intData)
        } catch (throwable: Exception) {
            try {
                client.onPrepareResult(false)
            } catch (th: Exception) {
                th.printStackTrace()
                Util.errorLog("startService()出错，在8.0以上，应用处于后台时开启一个后台服务会抛异常")
            }
        }
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun requestProjection(activity: Activity) {
        val mediaProjectionManager =
            activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) ?: run {
                try {
                    client.onPrepareResult(false)
                } catch (th: Exception) {
                    th.printStackTrace()
                    Util.errorLog("requestProjection() client.onPrepareResult(false) failed")
                }
                return
            }

        activity.startActivityForResult(
            (mediaProjectionManager as MediaProjectionManager).createScreenCaptureIntent(),
            REQUEST_CODE
        )
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        Timber.tag("screenrecord-debug").d("sr handler activity returns: $requestCode, $resultCode")
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.tag("screenrecord-debug").d("用户给了权限")
                invokeSRService(activity, intent)
            } else {
                Timber.tag("screenrecord-debug").d("用户拒绝了录屏权限")
                try {
                    client.onPrepareResult(false)
                } catch (th: Exception) {
                    th.printStackTrace()
                    Util.errorLog("onActivityResult client.onPrepareResult出错，主进程可能被kill")
                }
            }
            activity.finish()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(activity: Activity, intent: Intent) {
        Timber.tag("screenrecord-debug").d("create sr handler activity")
        recordIntent = intent
        // Resets the shared recorder state before each new request.
        ScreenRecorderHolder.state = ScreenRecorderHolder.State.UNINITED

        debug = intent.getBooleanExtra("debug", false)
        ReplayManager.debug = debug
        Util.initLog()

        // These must be stored before invokeSRService runs, because it reads them back from
        // RecordCmdHandler rather than from the intent.
        RecordCmdHandler.mainProcessName = intent.getStringExtra("main_process_name")
        RecordCmdHandler.recordHighBitrate = intent.getIntExtra("record_high_bitrate", 0)
        RecordCmdHandler.recordBaseBitrate = intent.getIntExtra("record_base_bitrate", 0)
        RecordCmdHandler.recordLowBitrate = intent.getIntExtra("record_low_bitrate", 0)
        RecordCmdHandler.enableEGLRender = intent.getBooleanExtra("record_enable_egl_render", false)
        RecordCmdHandler.prepareSuccessCount = intent.getIntExtra("record_prepare_success_count", 0)

        highBitRateFactor = intent.getIntExtra("screen_record_high_bit_rate_factor", 4)
        baseBitRateFactor = intent.getIntExtra("screen_record_base_bit_rate_factor", 4)
        lowBitRateFactor = intent.getIntExtra("screen_record_low_bit_rate_factor", 4)

        val bundleClient = intent.getBundleExtra("client_bundle")
        client = IScreenRecorderClient.Stub.asInterface(bundleClient?.getBinder("client"))

        RecordCmdHandler.checkReuseAuthResult = intent.getBooleanExtra("check_reuse_auth_result", true)

        // When RecordCmdHandler already holds mpData and needReapply is false, the stored
        // projection result is passed straight to the service and the consent screen is skipped.
        if (RecordCmdHandler.mpData != null && !RecordCmdHandler.needReapply) {
            Timber.tag("screenrecord-debug").d("已经创建过mpData，直接返回")
            invokeSRService(activity, RecordCmdHandler.mpData)
            activity.finish()
        } else {
            Timber.tag("screenrecord-debug").d("申请权限")
            requestProjection(activity)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked, so this expects a single requested permission;
        // an empty array, as from a cancelled request, counts as a refusal.
        if (requestCode == REQUEST_PERMISSION) {
            // 如果取消了授权，直接不处理了
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestProjection(activity)
            } else {
                Toast.makeText(activity, "未获得写磁盘权限，不处理.", Toast.LENGTH_LONG).show()
                activity.finish()
            }
        }
    }
}
