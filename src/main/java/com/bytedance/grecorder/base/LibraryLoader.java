/*
 * Loads the native library byte_rec and reports failures to MonitorReporter. It uses a
 * caller-supplied CustomLibraryLoader when one is set, and System.loadLibrary otherwise. Both
 * methods lock the class, so swapping the loader cannot interleave with a load in progress.
 */
package com.bytedance.grecorder.base;

import com.bytedance.grecorder.base.api.CustomLibraryLoader;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorReporter;

public class LibraryLoader {
    private static volatile CustomLibraryLoader customLoader;

    public static synchronized void setsLibraryLoader(CustomLibraryLoader loader) {
        customLoader = loader;
    }

    /**
     * Returns false rather than throwing. The custom loader's result is taken as is, and on the
     * default path any Throwable, including UnsatisfiedLinkError, is caught, leaving res false.
     */
    public static synchronized boolean loadLibrary() {
        boolean res = false;
        if (customLoader != null) {
            res = customLoader.loadLibrary("byte_rec");
            if (!res) {
                MonitorReporter.inst().reportOtherinfo(-1, 30000,"loadlibrary byte_rec with custom loader failed");
            }
            RecorderLog.d("lib_loader", "use custom loader");
        } else {
            try {
                System.loadLibrary("byte_rec");
                res = true;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MonitorReporter.inst().reportOtherinfo(-1, 30000,"loadlibrary byte_rec failed:"+throwable.getMessage());
            }
            RecorderLog.i("lib_loader", "use default loader");
        }
        return res;
    }
}
