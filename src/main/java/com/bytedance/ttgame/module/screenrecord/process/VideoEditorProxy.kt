/*
 * Client side of the editing worker. It binds to WorkerService and keeps the returned binder in
 * proxy. It builds start intents that carry its own binder, so the worker can call back into it.
 * As an IVideoEditorClient stub, it receives progress, which it hands to callback, and a final
 * result. Binding starts in the constructor. onResult stores the command, error code and message,
 * then releases waitLatch so a waiting thread can read them.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.bytedance.ttgame.module.screenrecord.IProgressableInner
import com.bytedance.ttgame.module.screenrecord.IVideoEditorClient
import com.bytedance.ttgame.module.screenrecord.ReplaySubProcessInitCallback
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import timber.log.Timber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

open class VideoEditorProxy(val app: Context) : IVideoEditorClient.Stub() {

    companion object {
        const val TAG = "VideoEditor"
        const val VE_TIMEOUT = 60L
        const val TIMEOUT = 350L

        // 同一时间只能有1个VE编辑任务在执行
        val sEditorSemaphore = Semaphore(1, true)
    }

    /**
     * Set when the service connects and cleared when it disconnects; while it is non-null,
     * bindService returns without binding again.
     */
    var proxy: IBinder? = null

    var waitLatch = CountDownLatch(1)
    var resultCmd = ""
    /**
     * Stays -1 until the first result arrives. Each later result overwrites these fields.
     */
    var resultError = -1
    var msg: String? = null
    var callback: IProgressableInner? = null

    init {
        bindService()
    }

    fun bindService() {
        // return directly if already binded
        if (proxy != null) {
            Timber.tag("screenrecord-debug").d("已经绑定上了WorkerService")
            return
        }

        // A new connection object is created on each call that actually binds.
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Timber.tag(TAG).d("worker service connected")
                proxy = service
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                Timber.tag(TAG).d("Worker Service disconnected, name: $name")
                proxy = null
            }
        }
        // BIND_AUTO_CREATE creates WorkerService if it is not already running; ret only reports
        // whether the bind request was accepted.
        val ret = app.bindService(
            Intent(app, WorkerService::class.java),
            connection,
            Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
        )
        Timber.tag("screenrecord-debug").d("bind worker service ret: $ret")
    }

    /**
     * The client binder is put in a Bundle with putBinder and the Bundle is put in the intent,
     * because an IBinder cannot be added as a plain intent extra. The worker unpacks it with the
     * same two keys.
     */
    fun createIntent(clientBinder: IBinder, cmd: String): Intent {
        val intent = Intent(app, WorkerService::class.java)
        val args = Bundle()
        args.putBinder(Worker.KEY_CLIENT, clientBinder)
        intent.putExtra(Worker.KEY_CLIENT_BUNDLE, args)
        intent.putExtra(Worker.KEY_DEBUG, ReplayManager.debug)
        intent.putExtra(Worker.KEY_SO_LOADER_NAME, ReplayManager.soLoaderName)
        // 针对录屏进行适配
        intent.putExtra(
            Worker.KEY_SUB_PROCESS_INIT_CALLBACK,
            ReplaySubProcessInitCallback::class.java.name
        )
        intent.putExtra(Worker.KEY_CMD, cmd)
        return intent
    }

    override fun onProgress(progress: Float) {
        callback?.onProgress(progress)
    }

    override fun onResult(cmd: String, error: Int, msg: String?) {
        resultCmd = cmd
        resultError = error
        this.msg = msg

        Timber.tag("screenrecord-debug").d("onResult() called with: cmd = $cmd, error = $error, msg = $msg")
        // Threads already waiting on the current latch are released. The latch is then replaced,
        // so the next wait blocks until the next result. A thread that reads waitLatch only after
        // this point waits on the new latch.
        waitLatch.countDown()
        waitLatch = CountDownLatch(1)
    }
}
