/*
 * Callback with IProgressable progress reporting plus a single method that receives a
 * GenerateVideoResult.
 */
package com.bytedance.ttgame.module.screenrecord.api

interface GenerateVideoCallback : IProgressable {
    fun onResult(result: GenerateVideoResult)
}
