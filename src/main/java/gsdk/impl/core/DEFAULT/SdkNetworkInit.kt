/*
 * Starts the SDK network stack in one call. TTService is set up first, then TTNet with the default
 * HTTP parameters and a monitor hook, then the Cronet kernel only when SdkCoreData enables it.
 */
package gsdk.impl.core.DEFAULT

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.monitor.TTNetMonitorHook
import com.bytedance.ttgame.core.net.TTService
import com.bytedance.ttnet.TTNetInit

object SdkNetworkInit {

    fun init(app: Context) {
        // app must be an Application; any other Context type throws ClassCastException here.
        TTService.init(app as Application)

        TTNetInit.tryInitTTNet(
            app.getApplicationContext(),
            app as Application?, DefaultHttpParamsProvider(),
            TTNetMonitorHook(app),
            null,
            true
        )

        if (SdkCoreData.getInstance().isEnableCronet()) {
            TTNetInit.forceInitCronetKernel()
        }
    }

}
