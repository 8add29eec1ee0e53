/*
 * Holds a response's headers and raw body bytes; either may be null.
 */
package com.jalrofen.together.net

import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray

class HttpResponseData(
    val headers: List<Header>?,
    val body: TypedByteArray?,
)
