/*
 * Implements INetService by wrapping each call between moduleApiMonitor.onApiEnter and onApiExit,
 * passing the fixed tag "core:impl:DEFAULT" with the interface name, implementation name, method
 * name, parameter type names and return type name. Common parameters and the client UUID go to
 * TTNetUtil, the connection type to CronetDependAdapter.instance, and log clients come from
 * GsdkLogNetworkClient. Proxy and VPN checks query Android's ConnectivityManager directly. Each
 * early return and each deliberate throw reports exit before leaving, but an exception from a
 * delegated call leaves without onApiExit.
 */
package com.bytedance.ttgame.core.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.ProxyInfo
import android.os.Build
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.net.CronetDependAdapter
import com.bytedance.ttgame.main.internal.net.INetworkClient
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor

class NetService: INetService{
    @JvmField val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Returns exactly what TTNetUtil.addCommonParams builds from the url, isApi and sdkParams;
     * nothing is added or checked here.
     */
    override fun addCommonParams(url : String?, isApi: Boolean, sdkParams: Map<String, String>?): String {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="addCommonParams";
        // Parameter names are JVM type names in declaration order, so the generic Map is written
        // as its erased name and Kotlin's Boolean as the primitive boolean.
        val api_params= arrayOf("java.lang.String","boolean","java.util.Map")
        val api_return="java.lang.String"
        // Every method in this class uses this same first argument, so enter and exit events can
        // be matched by the other five descriptor values.
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        val outString: String = TTNetUtil.addCommonParams(url, isApi, sdkParams);
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    /**
     * Returns a fresh value from TTNetUtil.createNewUUID on every call and stores nothing here.
     */
    override fun createNewUUID(): String {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="createNewUUID";
        val api_params= arrayOf<String>()
        val api_return="java.lang.String"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        val outString: String = TTNetUtil.createNewUUID()
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    /**
     * The result may be null, and it is passed through unchanged.
     */
    override fun getClientUUID(): String? {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="getClientUUID";
        val api_params= arrayOf<String>()
        val api_return="java.lang.String"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        val outString = TTNetUtil.getClientUUID()
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outString
    }

    override fun getNetEffectiveConnectionType() : Int{
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="getNetEffectiveConnectionType";
        val api_params= arrayOf<String>()
        val api_return="int"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        // The int comes straight from the adapter singleton with no mapping or range check here.
        val outInt = CronetDependAdapter.instance.getNetEffectiveConnectionType()
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return outInt
    }

    /**
     * Returns true only when context is non-null, the device runs API 23 (M) or newer, and the
     * default proxy is non-null; a null context or an older device gives false.
     */
    override fun isUsingProxy(context: Context?): Boolean {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="isUsingProxy";
        val api_params= arrayOf<String>("android.content.Context")
        val api_return="boolean"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        if (context != null) {
            var proxyInfo: ProxyInfo? = null
            // The service is looked up on the application context rather than on the passed
            // context.
            val systemService = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)
            if (systemService == null) {
                // Report the exit before failing on a missing connectivity service
                val e = NullPointerException("null cannot be cast to non-null type android.net.ConnectivityManager")
                moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
                throw e
            }
            val cm = systemService as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Any exception from defaultProxy is swallowed and leaves proxyInfo null, so
                    // the method reports no proxy.
                    proxyInfo = cm.defaultProxy
                } catch (e: Exception) {
                }

            }
            if (proxyInfo != null) {
                moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
                return true
            }
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return false;
    }

    /**
     * Returns true on the first connected network whose capabilities include TRANSPORT_VPN;
     * devices below API 21 (Lollipop) and a null context give false.
     */
    override fun isVpnOn(context: Context?): Boolean {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="isVpnOn";
        val api_params= arrayOf<String>("android.content.Context")
        val api_return="boolean"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
            return false
        }
        if (context != null) {
            val systemService = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)
            if (systemService == null) {
                // Report the exit before failing on a missing connectivity service
                val e = NullPointerException("null cannot be cast to non-null type android.net.ConnectivityManager")
                moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
                throw e
            }
            val connectivityManager = systemService as ConnectivityManager
            try {
                val networks = connectivityManager.allNetworks
                // Networks are checked in the order allNetworks returns them. For example, a
                // connected Wi-Fi network followed by a disconnected VPN network gives false,
                // because the VPN network fails the isConnected test.
                for (i in networks.indices) {
                    val networkInfo = connectivityManager.getNetworkInfo(networks[i])
                    if (networkInfo != null && networkInfo.isConnected) {
                        val nc = connectivityManager.getNetworkCapabilities(networks[i])
                        if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
                            return true
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return false
    }

    override fun newTTLogNetworkClient(context: Context): INetworkClient {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="newTTLogNetworkClient";
        val api_params= arrayOf<String>("android.content.Context")
        val api_return="com.bytedance.ttgame.main.internal.net.INetworkClient"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        // A new client is built on every call and none is cached.
        val client = GsdkLogNetworkClient(context)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        return client
    }

    override fun setClientUUID(uuid: String?) {
        val api_tag="com.bytedance.ttgame.main.internal.INetService"
        val api_impl="com.bytedance.ttgame.core.net.NetService"
        val api_method="setClientUUID";
        val api_params= arrayOf<String>("java.lang.String")
        val api_return="void"
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
        // Null is forwarded to TTNetUtil as is.
        TTNetUtil.setClientUUID(uuid)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT",api_tag,api_impl,api_method,api_params,api_return)
    }

}
