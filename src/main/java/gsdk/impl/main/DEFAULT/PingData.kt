/*
 * Holds the result of one ping: a delay value and an error string.
 */
package gsdk.impl.main.DEFAULT

internal data class PingData(
    val delay: Int,
    val error: String
)
