/*
 * Turns HamletApi's callback requests for avatars and worlds into suspend functions. Each fetch
 * suspends through suspendCoroutine and hands HamletApi a private callback that resumes the
 * continuation, so failures come back as values (null, or a status) rather than exceptions.
 * HamletApi must invoke exactly one callback method exactly once, because a second resume on the
 * same continuation throws IllegalStateException.
 */
package com.jalrofen.together.dynamic.repository

import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.HamletLogUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object HamletRepository {
    suspend
    fun fetchAvatar(openId: String): Avatar? = suspendCoroutine { continuation ->
        HamletApi.getAvatarInfo(openId, 29, AvatarCallback(continuation))
    }

    private class AvatarCallback(private val continuation: Continuation<Avatar?>) :
        ResultCallback<Avatar> {
        override fun onSuccess(avatar: Avatar?, code: Int, msg: String?) {
            continuation.resume(avatar)
        }

        override fun onFailure(avatar: Avatar?, code: Int, msg: String?) {
            HamletLogUtil.e("HamletApiAdapter", msg)
            // The failure code is only logged, so callers cannot tell a failed request from a
            // missing avatar.
            continuation.resume(null)
        }

    }

    suspend
    fun fetchWorldModel(worldId: String): Pair<WorldModel?, WorldModelStatus> =
        suspendCoroutine { continuation ->
            HamletApi.getWorld(worldId, WorldModelCallback(continuation))
        }

    private class WorldModelCallback(private val continuation: Continuation<Pair<WorldModel?, WorldModelStatus>>) :
        ResultCallback<WorldModel> {
        override fun onSuccess(worldModel: WorldModel?, code: Int, msg: String?) {
            // NORMAL is paired with the result even when a successful response carries a null
            // model.
            continuation.resume(worldModel to WorldModelStatus.NORMAL)
        }

        /**
         * Any model delivered with a failure is dropped. Only code -210001 maps to DELETE and only
         * -20202 maps to REVIEW_FAILED; every other code maps to UNKNOWN.
         */
        override fun onFailure(worldModel: WorldModel?, code: Int, msg: String?) {
            HamletLogUtil.e("HamletApiAdapter", msg)
            continuation.resume(
                when (code) {
                    -210001 -> {
                        null to WorldModelStatus.DELETE
                    }

                    -20202 -> {
                        null to WorldModelStatus.REVIEW_FAILED
                    }

                    else -> {
                        null to WorldModelStatus.UNKNOWN
                    }
                }
            )
        }
    }
}
