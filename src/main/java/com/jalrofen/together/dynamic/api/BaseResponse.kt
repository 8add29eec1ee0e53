/*
 * Generic envelope holding a status code, message and typed payload.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class BaseResponse<T>(
        val ec: Int,
        val em: String,
        val data: T,
)
