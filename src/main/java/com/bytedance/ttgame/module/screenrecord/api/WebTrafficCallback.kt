package com.bytedance.ttgame.module.screenrecord.api

interface WebTrafficCallback {
    /**
     * traffic is the data the task moved over the network.
     */
    fun onResult(result: Boolean, traffic: Float)
}
