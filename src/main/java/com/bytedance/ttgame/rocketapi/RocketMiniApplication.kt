/*
 * Base Application that installs MultiDex and then calls a static hook on a partition class by
 * reflection.
 */
package com.bytedance.ttgame.rocketapi

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import java.lang.reflect.Method

open class RocketMiniApplication : Application() {

    /**
     * Returns this instance itself, so the application context is always this subclass.
     */
    override fun getApplicationContext(): Context {
        return this
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

        // Runs before the reflective call so classes in secondary dex files can be found when the
        // partition class is resolved.
        MultiDex.install(this)

        /*
         * 安装完MultiDex后，通过反射调用RocketMiniApplicationPartition
         */
        attachBaseContextAfterMultiDexInstall()

    }

    private fun attachBaseContextAfterMultiDexInstall() {
        try{
            val partitionClass: Class<*> = Class.forName("com.bytedance.ttgame.rocketapi.RocketMiniApplicationPartition")

            val attachBaseContextMethod: Method = partitionClass.getMethod("attachBaseContextAfterMultiDexInstall", Context::class.java)

            // The null receiver requires a static method; any Exception, including one thrown
            // inside it, is caught and only logged, so startup continues.
            attachBaseContextMethod.invoke(null, this)
        }catch (t:Exception){
            Log.i("gsdk_init", "RocketMini attachBaseContextAfterMultiDexInstall fail.")
        }

    }

}
