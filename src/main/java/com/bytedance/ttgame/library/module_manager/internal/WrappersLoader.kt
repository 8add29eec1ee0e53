/*
 * Declares how GSDKWrapper objects are found, either one by its id or all as a map. Both calls may
 * throw IOException, and getWrapper may return null.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.bytedance.ttgame.library.module_manager.GSDKWrapper
import java.io.IOException

internal interface WrappersLoader {
    @Throws(IOException::class)
    fun getWrapper(mavenNotionId: String): GSDKWrapper?

    @Throws(IOException::class)
    fun getAllWrappers(): Map<String, GSDKWrapper>
}
