package gsdk.impl.main.DEFAULT

import android.app.Application

/**
 * The application-level helpers that start with the SDK at attach time.
 */
object AppBootstrap {

    @JvmStatic
    fun init(application: Application) {
        DataCleanManager.getInstance().init(application)
    }
}
