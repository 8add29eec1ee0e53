package gsdk.impl.compliance.realname

/**
 * What the identity page told the SDK before it closed.
 */
enum class BridgeStatus {
    NONE,
    VERIFY_IS_SKIPED,
    VERIY_SUCCESS
}
