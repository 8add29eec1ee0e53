package gsdk.impl.compliance.agegate

/**
 * Maps a compliance server error code to the SDK's compliance error code: server code c
 * (1..9999) becomes -470000 - c; anything else is the plain response failure -470304.
 */
object ErrorCodeMapper {
    private const val RESPONSE_FAILED = -470304

    @JvmStatic
    fun toGsdkErrorCode(serverCode: Int): Int =
        if (serverCode in 1..9999) -470000 - serverCode else RESPONSE_FAILED
}
