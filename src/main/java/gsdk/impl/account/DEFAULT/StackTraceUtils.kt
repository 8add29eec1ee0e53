package gsdk.impl.account.DEFAULT

import android.util.Log

/**
 * The stack trace of an exception as text, for the storage error reports.
 */
object StackTraceUtils {
    @JvmStatic
    fun getStackTraceText(e: Throwable?): String = Log.getStackTraceString(e)
}
