/*
 * Decides whether an uncaught exception on a non-main thread is an SQLite failure that can be
 * swallowed instead of crashing. consumeUncaughtException first peels an Error down to its direct
 * cause, or an UndeclaredThrowableException down its cause chain through unwrapCause. It then logs
 * and reports a match through MonitorLogger. For a full disk it also hands the exception to the
 * optional UncaughtHandler on a scheduler executor.
 */
package gsdk.impl.main.DEFAULT

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import com.bytedance.platform.godzilla.plugin.UncaughtExceptionPlugin
import com.bytedance.ttgame.core.scheduler.SchedulerService
import java.lang.reflect.UndeclaredThrowableException

class DatabaseExceptionPlugin(private val handler: UncaughtHandler?) : UncaughtExceptionPlugin() {
    private val maxCauseDepth = 10

    @Throws(Throwable::class)
    override fun consumeUncaughtException(t: Thread, origin: Throwable): Boolean {
        var thrown: Throwable? = origin
        if (origin is Error) {
            // Only one level is unwrapped, so an Error whose direct cause is null or not an
            // SQLiteException is declined.
            thrown = origin.cause
        } else if (origin is UndeclaredThrowableException) {
            thrown = unwrapCause(origin)
        }
        if (thrown !is SQLiteException) {
            return false
        }

        // Exceptions on the main thread are left to the other handlers
        if ("main" == t.name) {
            return false
        }

        var consumed = false
        if (thrown is SQLiteFullException || thrown is SQLiteCantOpenDatabaseException
            || thrown is SQLiteDiskIOException || thrown is SQLiteException
        ) {
            MonitorLogger.warn(
                "DatabaseExceptionPlugin",
                "on database exception cached! thread: ${t.name}, exception message: $thrown"
            )
            // A failing report is only logged, so the exception still counts as consumed.
            try {
                MonitorLogger.reportSqliteException(t.name, thrown)
            } catch (ex: Exception) {
                MonitorLogger.warn("DatabaseExceptionPlugin", ex.message)
            }
            consumed = true
        }

        if (consumed && thrown is SQLiteFullException && handler != null) {
            // The handler runs later on another thread, so this method returns before the handler
            // sees the exception.
            SchedulerService.getInstance().getExecutor(3).execute {
                handler.onDatabaseException(t, thrown)
            }
        }
        return consumed
    }

    // Follows the cause chain, at most maxCauseDepth levels deep
    private fun unwrapCause(throwable: Throwable?): Throwable? {
        var current = throwable
        var i = 1
        // Starting i at 1 allows at most nine steps down the chain. A chain of three causes stops
        // at the third, the last link, which then decides whether the exception is handled.
        while (i < maxCauseDepth && current?.cause != null) {
            current = current.cause
            i++
        }
        return current
    }

    override fun getName(): String {
        return "DatabaseExceptionPlugin"
    }

    override fun shouldEnableOpt(): Boolean {
        return true
    }

    interface UncaughtHandler {
        fun onDatabaseException(t: Thread?, e: Throwable?)
    }
}
