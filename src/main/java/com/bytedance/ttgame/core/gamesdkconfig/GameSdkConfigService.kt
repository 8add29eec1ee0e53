/*
 * Implements IGameSdkConfigService as a thin layer over GameSdkConfig. Each getter and setter
 * forwards to GameSdkConfig and brackets that call with a pair of ModuleApiMonitor notifications.
 * Every method runs in the same order: onApiEnter with the module key, interface name, class name,
 * method name, Java parameter type names and Java return type name, then the GameSdkConfig call,
 * then onApiExit with identical strings. Stored values live in GameSdkConfig and are shared by all
 * callers. The one exception is the SDK version, which getSdkVersion resolves from an asset file
 * or the module registry and caches in gsdkVersion. No method here checks that init has run before
 * the others.
 */
package com.bytedance.ttgame.core.gamesdkconfig

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import java.util.Properties
import timber.log.Timber

/**
 * Two instances of this class keep separate monitors and separate gsdkVersion caches. They still
 * read and write the same GameSdkConfig values, because every accessor reaches GameSdkConfig
 * through its type name rather than through an instance field.
 */
class GameSdkConfigService : IGameSdkConfigService {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Returns exactly what GameSdkConfig.getAccessToken returns, null included. No defaulting or
     * trimming happens in this layer, so callers must handle a missing token themselves.
     */
    override fun getAccessToken(): String? {
        // The six strings identify the call to the monitor: module key, interface, implementing
        // class, method name, Java parameter types (empty here, since there are no parameters) and
        // Java return type. They are literals, so renaming or retyping this method means editing
        // them by hand in both the enter and the exit call.
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getAccessToken",
            emptyArray(),
            "java.lang.String"
        )
        // also runs its block after the value is produced and hands the same value back, so the
        // exit notification cannot change the result. The block ignores the value it receives.
        return GameSdkConfig.getAccessToken().also {
            // This block runs only if GameSdkConfig returns normally. If the delegate throws, the
            // monitor sees an enter with no matching exit, and the exception reaches the caller
            // unchanged.
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getAccessToken",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Reads the stored adid through GameSdkConfig. The nullable value passes through without
     * checks, so an unset adid reaches the caller as whatever GameSdkConfig returns for it.
     */
    override fun getAdid(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getAdid",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getAdid().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getAdid",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The primitive Int result is described to the monitor as the Java type "int". Whatever
     * default GameSdkConfig gives before setAgeType has been called is passed through unchanged.
     */
    override fun getAgeType(): Int {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getAgeType",
            emptyArray(),
            "int"
        )
        return GameSdkConfig.getAgeType().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getAgeType",
                emptyArray(),
                "int"
            )
        }
    }

    /**
     * Reads from GameSdkConfig.getAppsFlyerUID. The matching setter in this class forwards to
     * GameSdkConfig.setAppsFlyerUID, and this wrapper keeps no copy of its own between the two
     * calls.
     */
    override fun getAppsFlyerUID(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getAppsFlyerUID",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getAppsFlyerUID().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getAppsFlyerUID",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The monitor is told the return type is java.lang.String whether the value returned is a
     * string or null. The type names describe the signature, not the runtime value.
     */
    override fun getAwemeName(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getAwemeName",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getAwemeName().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getAwemeName",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Reads boeHeader as a property of GameSdkConfig rather than through a get method.
     * setBoeHeader assigns the same property, so a value set there comes back here unless
     * GameSdkConfig's own accessors alter it.
     */
    override fun getBoeHeader(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getBoeHeader",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.boeHeader.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getBoeHeader",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The Long result is reported to the monitor as the Java primitive "long". The unit and
     * meaning of the number are fixed by GameSdkConfig; this wrapper does no conversion.
     */
    override fun getFirstLoginShowTime(): Long {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getFirstLoginShowTime",
            emptyArray(),
            "long"
        )
        return GameSdkConfig.getFirstLoginShowTime().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getFirstLoginShowTime",
                emptyArray(),
                "long"
            )
        }
    }

    /**
     * This getter is unrelated to getSdkVersion and getGlobalSdkVersion. It reads a value held by
     * GameSdkConfig and does no asset or registry lookup of its own.
     */
    override fun getGMPatchVersion(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getGMPatchVersion",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getGMPatchVersion().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getGMPatchVersion",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Unlike its neighbours, this getter does not call GameSdkConfig. It returns the value named
     * sdkVersion as it resolves in this class's scope, and the monitor still records the call
     * under getGlobalSdkVersion.
     */
    override fun getGlobalSdkVersion(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getGlobalSdkVersion",
            emptyArray(),
            "java.lang.String"
        )
        return sdkVersion
            .also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getGlobalSdkVersion",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The result is declared as a non-null String, unlike most getters here. Callers can use it
     * without a null check. The value comes from GameSdkConfig, and setLoginEventSeq passes it no
     * argument.
     */
    override fun getLoginEventSeq(): String {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getLoginEventSeq",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getLoginEventSeq().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getLoginEventSeq",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Returns the nullable login id held by GameSdkConfig. setLoginId in this class takes no
     * argument, so no caller of this service supplies the id directly through it.
     */
    override fun getLoginId(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getLoginId",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getLoginId().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getLoginId",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Reads the login type from GameSdkConfig with no parsing or validation of the string. Any
     * format rules for it are enforced elsewhere, if at all.
     */
    override fun getLoginType(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getLoginType",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getLoginType().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getLoginType",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * GameSdkConfig.getLoginWay supplies the value. This wrapper adds only the enter and exit
     * notifications around it.
     */
    override fun getLoginWay(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getLoginWay",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getLoginWay().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getLoginWay",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Plain property read of GameSdkConfig.roleId, the same property setRoleId assigns. The pair
     * therefore acts like a field access with monitoring on both sides.
     */
    override fun getRoleId(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getRoleId",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.roleId.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getRoleId",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Property read of GameSdkConfig.roleName. A null stored value comes back as null, because
     * nothing here substitutes a default.
     */
    override fun getRoleName(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getRoleName",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.roleName.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getRoleName",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Per-instance cache for getSdkVersion. The empty string means "not resolved yet", so a failed
     * lookup leaves it empty and the next call tries again. Because it is a public var, assigning
     * any non-empty value here makes getSdkVersion return that value without reading the asset.
     */
    var gsdkVersion: String = ""

    /**
     * Resolves the version in up to three steps. First the cache is checked, then the "version"
     * key of the properties asset, then the version ModuleManager lists for the "DEFAULT"
     * implementation of the "core" component. For example, an asset line version=1.2.3 sets the
     * cache to "1.2.3", and every later call returns it immediately. With no asset and no registry
     * version, the result is "" and the whole lookup repeats on the next call.
     */
    override fun getSdkVersion(): String {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getSdkVersion",
            emptyArray(),
            "java.lang.String"
        )
        // Early return on a warm cache. It still emits onApiExit, so the enter recorded above has
        // a matching exit on this path too.
        if (gsdkVersion.isNotEmpty()) return gsdkVersion.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getSdkVersion",
                emptyArray(),
                "java.lang.String"
            )
        }

        // The path is relative to the app's assets root, which is how AssetManager.open resolves
        // names.
        val fileName = "g/gsdk_basic_info.txt"

        try {
            // The context comes from the core internal service, not from the one passed to init.
            // If that service or its appContext is null, the safe-call chain produces a null
            // stream instead of throwing at this point.
            val context = ModuleManager.getService(ICoreInternalService::class.java)?.appContext
            // A missing asset stream fails in load() and ends up in the warning below
            context?.resources?.assets?.open(fileName).use { inputStream ->
                val properties = Properties()
                // Properties.load reads key=value lines. An IO error or malformed input throws
                // here and is caught below.
                properties.load(inputStream)
                // A missing key yields the default "", which the check below treats the same as an
                // unreadable file. use closes the stream when this block ends, including when load
                // throws.
                gsdkVersion = properties.getProperty("version", "")
            }
        } catch (e: Exception) {
            // A failure in the service lookup, the asset open or the parsing is logged under the
            // GSDK tag instead of propagating. Control then falls through to the registry
            // fallback.
            Timber.tag("GSDK").w("Exception when fetch sdk_version.", e)
        }

        // This runs both when the asset read threw and when it succeeded without a usable version,
        // because in either case gsdkVersion is still empty at this point.
        if (gsdkVersion.isEmpty()) {
            Timber.tag("GSDK").w("Fail to fetch sdk version from $fileName")
            // Looks up the "core" component and its "DEFAULT" implementation, the same two parts
            // that make up the module key given to the monitor. A null anywhere in the chain gives
            // "".
            gsdkVersion = ModuleManager.getComponent("core")
                ?.impls?.get("DEFAULT")?.version ?: ""
        }

        // Returns whatever the steps above left, possibly "". An empty result does not satisfy the
        // cache check, so the asset and registry are consulted again on the next call.
        return gsdkVersion.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getSdkVersion",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The GameSdkConfig property is spelled serverID, with a capital ID, while this method and
     * setServerId use Id. A search for one spelling will not find the other.
     */
    override fun getServerId(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getServerId",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.serverID.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getServerId",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Direct property read, paired with setSourceToActivation, which assigns the same
     * GameSdkConfig property.
     */
    override fun getSourceToActivation(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getSourceToActivation",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.sourceToActivation.also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getSourceToActivation",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * Returns GameSdkConfig's Long value without conversion, reported to the monitor as "long".
     * The unit is whatever GameSdkConfig uses.
     */
    override fun getStartSendLoginCallTime(): Long {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getStartSendLoginCallTime",
            emptyArray(),
            "long"
        )
        return GameSdkConfig.getStartSendLoginCallTime().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getStartSendLoginCallTime",
                emptyArray(),
                "long"
            )
        }
    }

    /**
     * The nullable region string is returned as GameSdkConfig gives it, without normalising case
     * or format.
     */
    override fun getStoreRegion(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getStoreRegion",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getStoreRegion().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getStoreRegion",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The result is a non-null String even though setTtToken accepts null. How a null input
     * relates to this non-null output is decided inside GameSdkConfig, not in this wrapper.
     */
    override fun getTtToken(): String {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getTtToken",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getTtToken().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getTtToken",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The Int flag is passed through whole. This layer does not interpret individual values or
     * bits.
     */
    override fun getUiFlag(): Int {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getUiFlag",
            emptyArray(),
            "int"
        )
        return GameSdkConfig.getUiFlag().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getUiFlag",
                emptyArray(),
                "int"
            )
        }
    }

    /**
     * Reads the current unique id. getsUniqueIdLast is a separate getter with its own
     * GameSdkConfig call, so callers must pick the one they need.
     */
    override fun getUniqueId(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getUniqueId",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getUniqueId().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getUniqueId",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The creation time is typed as a nullable String, not a number. Any parsing into a date or
     * count is left to callers.
     */
    override fun getUserCreateTime(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getUserCreateTime",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getUserCreateTime().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getUserCreateTime",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The leading s in getsIsVerify, getsUniqueIdLast and getsUserId is part of the interface
     * method names and of the monitor strings. Renaming it would break the override and change the
     * name the monitor records.
     */
    override fun getsIsVerify(): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getsIsVerify",
            emptyArray(),
            "boolean"
        )
        return GameSdkConfig.getsIsVerify().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getsIsVerify",
                emptyArray(),
                "boolean"
            )
        }
    }

    /**
     * Returns a value GameSdkConfig keeps alongside the one from getUniqueId. This class has no
     * setter named for it, so this service never writes it directly.
     */
    override fun getsUniqueIdLast(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getsUniqueIdLast",
            emptyArray(),
            "java.lang.String"
        )
        return GameSdkConfig.getsUniqueIdLast().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getsUniqueIdLast",
                emptyArray(),
                "java.lang.String"
            )
        }
    }

    /**
     * The Long user id is reported to the monitor as "long". setsUserId near the end of this class
     * forwards to GameSdkConfig.setsUserId.
     */
    override fun getsUserId(): Long {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "getsUserId",
            emptyArray(),
            "long"
        )
        return GameSdkConfig.getsUserId().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "getsUserId",
                emptyArray(),
                "long"
            )
        }
    }

    /**
     * This is the only method whose parameter type array names android.content.Context. The
     * nullable context goes to GameSdkConfig.init unchanged, so any null handling happens there.
     * getSdkVersion does not use this context.
     */
    override fun init(context: Context?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "init",
            arrayOf("android.content.Context"),
            "void"
        )
        // GameSdkConfig.init returns Unit, so also is used here only to place onApiExit after the
        // call has returned normally.
        GameSdkConfig.init(context).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "init",
                arrayOf("android.content.Context"),
                "void"
            )
        }
    }

    /**
     * The Boolean result is reported as "boolean". The doubled Is comes from the interface method
     * name and is kept as is in the monitor string.
     */
    override fun isIsCreateVisitor(): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "isIsCreateVisitor",
            emptyArray(),
            "boolean"
        )
        return GameSdkConfig.isIsCreateVisitor().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "isIsCreateVisitor",
                emptyArray(),
                "boolean"
            )
        }
    }

    /**
     * Reads the exit-logout flag through GameSdkConfig.isIsExitLogout, the counterpart of the
     * delegate that setIsExitLogout calls.
     */
    override fun isIsExitLogout(): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "isIsExitLogout",
            emptyArray(),
            "boolean"
        )
        return GameSdkConfig.isIsExitLogout().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "isIsExitLogout",
                emptyArray(),
                "boolean"
            )
        }
    }

    /**
     * Counterpart of setIsSwitchLogout. Both go through GameSdkConfig methods with matching names.
     */
    override fun isIsSwitchLogout(): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "isIsSwitchLogout",
            emptyArray(),
            "boolean"
        )
        return GameSdkConfig.isIsSwitchLogout().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "isIsSwitchLogout",
                emptyArray(),
                "boolean"
            )
        }
    }

    /**
     * Delegates to GameSdkConfig.isLogining, the getter that matches setIsLogining in this class.
     */
    override fun isLogining(): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "isLogining",
            emptyArray(),
            "boolean"
        )
        return GameSdkConfig.isLogining().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "isLogining",
                emptyArray(),
                "boolean"
            )
        }
    }

    /**
     * The service method is isLogoff, but it calls GameSdkConfig.isIsLogOff, with a doubled Is and
     * a capital O. The monitor string keeps the service name, so monitor records and delegate
     * calls use different spellings.
     */
    override fun isLogoff(): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "isLogoff",
            emptyArray(),
            "boolean"
        )
        return GameSdkConfig.isIsLogOff().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "isLogoff",
                emptyArray(),
                "boolean"
            )
        }
    }

    /**
     * Forwards to GameSdkConfig.resetUserInfo, which decides which stored values are cleared.
     * gsdkVersion in this class is not touched by it.
     */
    override fun resetUserInfo() {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "resetUserInfo",
            emptyArray(),
            "void"
        )
        GameSdkConfig.resetUserInfo().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "resetUserInfo",
                emptyArray(),
                "void"
            )
        }
    }

    /**
     * Setters follow the same enter, delegate, exit order as getters. Here the parameter array
     * names "java.lang.String" and the return type is "void".
     */
    override fun setAccessToken(accessToken: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setAccessToken",
            arrayOf("java.lang.String"),
            "void"
        )
        // The token itself goes only to GameSdkConfig. The monitor sees the type name, not the
        // value.
        GameSdkConfig.setAccessToken(accessToken).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setAccessToken",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * The nullable adid is forwarded as given, with no filtering of null or empty strings in this
     * layer.
     */
    override fun setAdid(adid: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setAdid",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setAdid(adid).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setAdid",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * The Java parameter type "int" mirrors the primitive Int. No range check is made here, so any
     * Int value reaches GameSdkConfig.setAgeType.
     */
    override fun setAgeType(ageType: Int) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setAgeType",
            arrayOf("int"),
            "void"
        )
        GameSdkConfig.setAgeType(ageType).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setAgeType",
                arrayOf("int"),
                "void"
            )
        }
    }

    /**
     * Passes the identifier straight to GameSdkConfig.setAppsFlyerUID. The monitor's parameter
     * list names only its type.
     */
    override fun setAppsFlyerUID(appsFlyerUID: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setAppsFlyerUID",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setAppsFlyerUID(appsFlyerUID).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setAppsFlyerUID",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Forwards the nullable name to GameSdkConfig.setAwemeName. This wrapper does not compare it
     * with the value getAwemeName would return.
     */
    override fun setAwemeName(awemeName: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setAwemeName",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setAwemeName(awemeName).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setAwemeName",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Assignment is a statement in Kotlin, not an expression, so it cannot be followed by also.
     * onApiExit is therefore a separate statement after it, and it likewise runs only if the
     * assignment completes normally.
     */
    override fun setBoeHeader(boeHeader: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setBoeHeader",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.boeHeader = boeHeader
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setBoeHeader",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Long parameter, reported to the monitor as "long". The value goes to GameSdkConfig
     * unchanged, so getFirstLoginShowTime reads back whatever GameSdkConfig stores from it.
     */
    override fun setFirstLoginShowTime(firstLoginShowTime: Long) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setFirstLoginShowTime",
            arrayOf("long"),
            "void"
        )
        GameSdkConfig.setFirstLoginShowTime(firstLoginShowTime).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setFirstLoginShowTime",
                arrayOf("long"),
                "void"
            )
        }
    }

    /**
     * Stores the patch version through GameSdkConfig. It has no effect on the gsdkVersion cache
     * used by getSdkVersion.
     */
    override fun setGMPatchVersion(gmPatchVersion: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setGMPatchVersion",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setGMPatchVersion(gmPatchVersion).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setGMPatchVersion",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Boolean parameter, reported as "boolean". The flag is forwarded to
     * GameSdkConfig.setIsCreateVisitor with no change.
     */
    override fun setIsCreateVisitor(isCreateVisitor: Boolean) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setIsCreateVisitor",
            arrayOf("boolean"),
            "void"
        )
        GameSdkConfig.setIsCreateVisitor(isCreateVisitor).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setIsCreateVisitor",
                arrayOf("boolean"),
                "void"
            )
        }
    }

    /**
     * Forwards the exit-logout flag. isIsExitLogout reads it back through GameSdkConfig.
     */
    override fun setIsExitLogout(isExitLogout: Boolean) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setIsExitLogout",
            arrayOf("boolean"),
            "void"
        )
        GameSdkConfig.setIsExitLogout(isExitLogout).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setIsExitLogout",
                arrayOf("boolean"),
                "void"
            )
        }
    }

    /**
     * Forwards the in-progress login flag to GameSdkConfig.setIsLogining. isLogining reads it
     * through the matching getter.
     */
    override fun setIsLogining(isLogining: Boolean) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setIsLogining",
            arrayOf("boolean"),
            "void"
        )
        GameSdkConfig.setIsLogining(isLogining).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setIsLogining",
                arrayOf("boolean"),
                "void"
            )
        }
    }

    /**
     * As with isLogoff, the delegate is spelled setIsLogOff, with a capital O. The monitor records
     * the service name setIsLogoff.
     */
    override fun setIsLogoff(isLogoff: Boolean) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setIsLogoff",
            arrayOf("boolean"),
            "void"
        )
        GameSdkConfig.setIsLogOff(isLogoff).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setIsLogoff",
                arrayOf("boolean"),
                "void"
            )
        }
    }

    /**
     * Forwards the switch-logout flag to the GameSdkConfig setter with the same name.
     */
    override fun setIsSwitchLogout(isSwitchLogout: Boolean) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setIsSwitchLogout",
            arrayOf("boolean"),
            "void"
        )
        GameSdkConfig.setIsSwitchLogout(isSwitchLogout).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setIsSwitchLogout",
                arrayOf("boolean"),
                "void"
            )
        }
    }

    /**
     * Takes no argument, so the parameter array is empty. Whatever sequence value results is
     * chosen inside GameSdkConfig.setLoginEventSeq.
     */
    override fun setLoginEventSeq() {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setLoginEventSeq",
            emptyArray(),
            "void"
        )
        GameSdkConfig.setLoginEventSeq().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setLoginEventSeq",
                emptyArray(),
                "void"
            )
        }
    }

    /**
     * Also takes no argument. The login id later returned by getLoginId comes from GameSdkConfig's
     * own logic, not from this call.
     */
    override fun setLoginId() {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setLoginId",
            emptyArray(),
            "void"
        )
        GameSdkConfig.setLoginId().also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setLoginId",
                emptyArray(),
                "void"
            )
        }
    }

    /**
     * Nullable login type forwarded as is. The string is not checked against any set of allowed
     * values here.
     */
    override fun setLoginType(loginType: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setLoginType",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setLoginType(loginType).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setLoginType",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Forwards the login way to GameSdkConfig.setLoginWay, with the monitor calls on either side.
     */
    override fun setLoginWay(loginWay: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setLoginWay",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setLoginWay(loginWay).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setLoginWay",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Assigns the roleId property directly, so the exit call is a separate statement, as in
     * setBoeHeader.
     */
    override fun setRoleId(roleId: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setRoleId",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.roleId = roleId
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setRoleId",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Direct assignment to GameSdkConfig.roleName. null is stored as null, and getRoleName returns
     * it that way.
     */
    override fun setRoleName(roleName: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setRoleName",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.roleName = roleName
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setRoleName",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * The parameter is serverId, but the property assigned is serverID. Keep both spellings when
     * editing.
     */
    override fun setServerId(serverId: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setServerId",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.serverID = serverId
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setServerId",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Assigns GameSdkConfig.sourceToActivation directly, and getSourceToActivation reads the same
     * property.
     */
    override fun setSourceToActivation(sourceToActivation: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setSourceToActivation",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.sourceToActivation = sourceToActivation
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setSourceToActivation",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Long timestamp-style value forwarded unchanged to GameSdkConfig.setStartSendLoginCallTime
     * and reported as "long".
     */
    override fun setStartSendLoginCallTime(startSendLoginCallTime: Long) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setStartSendLoginCallTime",
            arrayOf("long"),
            "void"
        )
        GameSdkConfig.setStartSendLoginCallTime(startSendLoginCallTime).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setStartSendLoginCallTime",
                arrayOf("long"),
                "void"
            )
        }
    }

    /**
     * The region string is forwarded without normalisation, so getStoreRegion returns the form
     * that GameSdkConfig keeps.
     */
    override fun setStoreRegion(storeRegion: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setStoreRegion",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setStoreRegion(storeRegion).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setStoreRegion",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Accepts a nullable token even though getTtToken returns a non-null String. The mapping
     * between the two is handled inside GameSdkConfig.
     */
    override fun setTtToken(ttToken: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setTtToken",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setTtToken(ttToken).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setTtToken",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * The Int flag goes to GameSdkConfig.setUiFlag unchanged. No bit masking or validation happens
     * here.
     */
    override fun setUiFlag(uiFlag: Int) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setUiFlag",
            arrayOf("int"),
            "void"
        )
        GameSdkConfig.setUiFlag(uiFlag).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setUiFlag",
                arrayOf("int"),
                "void"
            )
        }
    }

    /**
     * This is the only setter with a result: the Boolean from GameSdkConfig.setUniqueId is
     * returned unchanged. The monitor is told the return type is "boolean". What true or false
     * signifies is defined by GameSdkConfig.
     */
    override fun setUniqueId(uniqueId: String?): Boolean {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setUniqueId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        return GameSdkConfig.setUniqueId(uniqueId).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setUniqueId",
                arrayOf("java.lang.String"),
                "boolean"
            )
        }
    }

    /**
     * The creation time is forwarded as a nullable String. No parsing is done, so a badly
     * formatted value is stored as given.
     */
    override fun setUserCreateTime(userCreateTime: String?) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setUserCreateTime",
            arrayOf("java.lang.String"),
            "void"
        )
        GameSdkConfig.setUserCreateTime(userCreateTime).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setUserCreateTime",
                arrayOf("java.lang.String"),
                "void"
            )
        }
    }

    /**
     * Forwards the verify flag to GameSdkConfig.setsIsVerify. The leading s matches getsIsVerify
     * and the interface name.
     */
    override fun setsIsVerify(sIsVerify: Boolean) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setsIsVerify",
            arrayOf("boolean"),
            "void"
        )
        GameSdkConfig.setsIsVerify(sIsVerify).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setsIsVerify",
                arrayOf("boolean"),
                "void"
            )
        }
    }

    /**
     * The Long user id goes to GameSdkConfig.setsUserId unchanged. getsUserId reads it back
     * through GameSdkConfig.
     */
    override fun setsUserId(sUserId: Long) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
            "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
            "setsUserId",
            arrayOf("long"),
            "void"
        )
        GameSdkConfig.setsUserId(sUserId).also {
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                "com.bytedance.ttgame.core.gamesdkconfig.GameSdkConfigService",
                "setsUserId",
                arrayOf("long"),
                "void"
            )
        }
    }
}
