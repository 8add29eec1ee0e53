/*
 * Reply holding one total count, read from the total key.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class DynamicNumResponse(val total: Int)
