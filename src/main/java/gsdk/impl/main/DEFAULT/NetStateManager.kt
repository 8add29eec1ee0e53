package gsdk.impl.main.DEFAULT

import android.content.Context
import com.bytedance.common.utility.NetworkUtils

/**
 * The device's current network, as the code the SDK reports it with: 0 none, 1 other mobile,
 * 2 2G, 3 3G, 4 Wi-Fi, 5 4G, 6 5G.
 */
object NetStateManager {

    fun getNetworkType(context: Context): Int = NetworkUtils.getNetworkType(context).value
}
