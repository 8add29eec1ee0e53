/*
 * Adapts an ILibraryLoader to LibsLoader.Interface. Each load is logged, and any Throwable thrown
 * while loading becomes a false result.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import com.bytedance.ttgame.module.screenrecord.api.common.ILibraryLoader
import com.bytedance.ttgame.record.video.base.LibsLoader
import timber.log.Timber

internal class RecordLibsLoader(val libsLoader: ILibraryLoader) : LibsLoader.Interface {
    override fun loadLibrary(libName: String?): Boolean {
        if (libName != null) {
            Timber.tag("screenrecord-debug").d("UlienRecord load lib: $libName")
            var ret = false
            try {
                Timber.tag("screenrecord-debug").d("use IScreenRecordService.getLibraryLoader() load")
                ret = libsLoader.loadLibrary(libName)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            Timber.tag("screenrecord-debug").d("UlienRecord load lib: $libName, ret: $ret")
            return ret
        }
        // A null library name loads nothing but still reports success.
        return true
    }
}
