/*
 * Interface with one debug hook for processing events. Callers need to pass only event and status,
 * since every other argument has a default.
 */
package com.bytedance.ttgame.module.screenrecord

interface IProcessMonitor {
    fun debugProcessMonitor(
        event: String,
        status: Int,
        resultCode: Number = 0,
        processType: Int? = null,
        totalSize: Long? = null,
        version: Int? = null,
        sliceNum: Int? = null,
        limitSpeed : Long?=null,
        duration: Long = 0,
        extra: String = "",
        socketNum: Int?=null,
        optimize: Int?=null,
        concurrentFactor:Int?=null
    )
}
