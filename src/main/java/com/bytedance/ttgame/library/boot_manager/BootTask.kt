/*
 * Base for a boot-time task whose init() runs through doInit once every bit of its trigger mask
 * has been cleared. clearFlagAndTryStart removes bits under a lock and calls doInit when none
 * remain. doInit guards against repeat attempts, can skip the task in restricted sub-processes,
 * and reports elapsed time to BootManager's monitor. waitInit lets a dependent force
 * initialization that has not happened yet.
 */
package com.bytedance.ttgame.library.boot_manager

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicBoolean

@Keep
abstract class BootTask {
    /**
     * Bits still to be cleared, seeded from triggerOn(); for example, 0b11 cleared by type 1
     * leaves 0b10, and clearing 2 then reaches 0 and starts the task.
     */
    private var triggerOnAllFlag: Int
    /**
     * Set by the first doInit attempt and left set even after an early return, so later doInit
     * calls do nothing; only waitInit's error path resets it.
     */
    private val initializing = AtomicBoolean(false)


    /**
     * Becomes true only after init() returns normally.
     */
    private var initialized: Boolean = false

    constructor(context: SubModuleContext) {
        // Overwrites the companion field, so it holds the context of the most recently constructed
        // task.
        moduleContext = context

        triggerOnAllFlag = triggerOn()
    }

    /**
     * 清除触发标记，所有标记清除后调用{@link BootTask#doInit()} 方法执行初始化任务，tip：见到这里不一定done。
     *
     * @param type com.bytedance.ttgame.library.boot_manager.TriggerType
     */
    fun clearFlagAndTryStart(@TriggerType type: Int) {
        val afterAllFlag: Int
        synchronized(this) {
            // Clears just the bits in type; clearing an already clear bit changes nothing.
            triggerOnAllFlag = triggerOnAllFlag and type.inv()
            afterAllFlag = triggerOnAllFlag
        }
        if (afterAllFlag == 0) {
            doInit()
        }
    }

    @Synchronized
    fun doInit() {
        if (initializing.compareAndSet(false, true)) {
            // In a restricted sub-process, a task not marked for all processes runs only if the
            // current sub-process name is listed; a null list skips it.
            if (BootManager.getInstance().isSubProcessLimitFlag && !runOnAllProcess()) {
                val list = subProcessOns()
                if (!(list?.contains(BootManager.getInstance().subProcessName) ?: false)) return
            }


            val startTimeMs = SystemClock.uptimeMillis()
            init()
            initialized = true

            if (BootManager.getInstance().bootTaskMonitor != null) {
                BootManager.getInstance().bootTaskMonitor.finishInit(
                    getName(), SystemClock.uptimeMillis() - startTimeMs, runOn(), triggerOn()
                )
            }
        }
    }

    abstract fun init()


    /**
     * 本任务依赖哪些任务，默认无依赖。
     * @return
     */
    protected open fun dependOns(): List<String>?{
        return null
    }



    /**
     * 关联此初始化任务的"子任务"，默认没有。
     * @return
     */
    open fun subTasks(): List<@kotlin.jvm.JvmSuppressWildcards BootTask>?{
        return  null
    }


    /**
     * 是否是在所有进程中都触发初始化任务，默认此处设置为false。
     */
    protected open fun runOnAllProcess(): Boolean = false

    /**
     * 触发任务的子进程
     * 子进程受限且不在所有进程中触发时，仅当当前子进程名在此列表中才做初始化。
     */
    protected open fun subProcessOns(): List<String>?{
        return null
    }

    /**
     * run on process type
     *
     * default value is 0
     * @return
     */
    @RunType
    open fun runOn(): Int{
        return  0
    }


    /**
     * trigger flags; the task starts once all of them are cleared by clearFlagAndTryStart.
     *
     * default value is 1
     * @return
     */
    protected open fun triggerOn(): Int{
        return  1
    }


    /**
     * common resource release, like some timer.
     */
    open fun release(){

    }


    protected open fun getName(): String{
        return javaClass.name
    }


    fun isFinished(): Boolean{
        return initialized
    }


    /**
     * 保存模块的初始化状态
     */
    open fun saveInitStaus(moduleName: String?, init: Boolean){
        if(TextUtils.isEmpty(moduleName))
            return
        BootManager.getInstance().saveModuleInitStatus(moduleName, init)
    }

    /**
     * 查询模块是否应初始化
     * @param moduleName
     * @return moduleName为空时返回true
     */
    open fun shouldInit(moduleName: String?): Boolean{
        if(TextUtils.isEmpty(moduleName))
            return true
        return BootManager.getInstance().shouldInit(moduleName)
    }

    override fun toString(): String {
        return "BootTask{name=${getName()}}"
    }

    fun waitInit(){
        try {
            if(!initialized){
                // Checked again inside the lock so a task that finished in the meantime is not
                // forced a second time.
                synchronized(this) {
                    if (!initialized) {
                        Log.e(Constant.TAG,
                            "所依赖初始化任务未执行，强制执行" + this.javaClass.canonicalName)
                        doInit()
                    }
                }
            }


        }catch (throwabl: Throwable){
            // Clearing the flag lets doInit retry after a failed init(); an exception from this
            // second attempt is not caught.
            Log.e(Constant.TAG, "强制执行出错，再试一次"+ this.javaClass.canonicalName, throwabl)
            initializing.set(false)
            doInit()
        }
    }


    companion object{
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
