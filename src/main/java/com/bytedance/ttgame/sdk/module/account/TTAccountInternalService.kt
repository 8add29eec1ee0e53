/*
 * Wraps four account operations in call logging: each method reports entry to one shared monitor,
 * delegates to a singleton (login manager, auth holder or preference utility), then reports exit.
 * Entry and exit pass the same six values: a module tag, the interface name, this class name, the
 * method name, the parameter type names and the return type name. Neither report sits in a finally
 * block, so if a delegated call throws, its exit report is skipped. The user-info getter and
 * setter use the same property on the same login manager instance.
 */
package com.bytedance.ttgame.sdk.module.account

import android.content.Context

import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor

import gsdk.impl.account.toutiao.AuthServiceHolder
import gsdk.impl.account.toutiao.PreferenceUtil
import gsdk.impl.account.toutiao.TTAccountLoginManager

class TTAccountInternalService: ITTAccountInternalApi {

	@JvmField
	val moduleApiMonitor = ModuleApiMonitor()

	override fun getTTUserInfo(): TTUserInfo? {
		// The empty array records that the method has no parameters; the last argument names the
		// return type.
		moduleApiMonitor.onApiEnter("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "getTTUserInfo", arrayOf(), "com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo");

		// Reads the value held by the login manager singleton, which is the property setTTUserInfo
		// writes, so it may be null.
		val tTUserInfo = TTAccountLoginManager.getInstance().userInfo

		// The result is stored before this call so the exit report comes after the read, and the
		// stored value is then returned.
		moduleApiMonitor.onApiExit("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "getTTUserInfo", arrayOf(), "com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo")
		return tTUserInfo;
	}

	override fun initAuthService(context: Context?) {
		// Parameter and return types are passed as strings, with "void" used for Unit methods.
		moduleApiMonitor.onApiEnter("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "initAuthService", arrayOf("android.content.Context"), "void");

		// The context, possibly null, is forwarded without a check.
		AuthServiceHolder.getInstance().init(context)

		moduleApiMonitor.onApiExit("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "initAuthService", arrayOf("android.content.Context"), "void")
	}

	override fun initSpManager(context: Context?) {
		moduleApiMonitor.onApiEnter("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "initSpManager", arrayOf("android.content.Context"), "void");

		// Nothing here checks for null before handing the context over.
		PreferenceUtil.setContext(context)

		moduleApiMonitor.onApiExit("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "initSpManager", arrayOf("android.content.Context"), "void")
	}

	override fun setTTUserInfo(ttUserInfo: TTUserInfo?) {
		moduleApiMonitor.onApiEnter("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "setTTUserInfo", arrayOf("com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo"), "void");

		// A null argument is stored as is, and getTTUserInfo then returns null.
		TTAccountLoginManager.getInstance().userInfo = ttUserInfo

		moduleApiMonitor.onApiExit("account:impl:toutiao", "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi", "com.bytedance.ttgame.sdk.module.account.TTAccountInternalService", "setTTUserInfo", arrayOf("com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo"), "void")
	}

}
