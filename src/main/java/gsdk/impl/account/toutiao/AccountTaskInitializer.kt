/*
 * Exposes a single init entry point whose only action is logging a start message.
 */
package gsdk.impl.account.toutiao

import android.content.Context
import com.bytedance.ttgame.module.account.api.LoginLogger

object AccountTaskInitializer {
    private const val TAG = "gsdk_account_task"

    fun init(context: Context?) {
        LoginLogger.d(TAG, "start init")
    }
}
