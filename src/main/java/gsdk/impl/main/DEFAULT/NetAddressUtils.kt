/*
 * Static helpers for address strings. Null or empty input counts as having neither a dot nor a
 * colon, and intToIp turns a packed integer into dotted IPv4 text.
 */
package gsdk.impl.main.DEFAULT

class NetAddressUtils {



    companion object {
        // 封装用于判断当前ip或域名中是否有.号的辅助方法
        fun hasDot(url: String?): Boolean {
            if (url == null || url.isEmpty()) {
                return false
            }

            return url.contains(".")
        }

        // 封装用于判断当前ip或域名中是否有:号的辅助方法
        fun hasColon(url: String?): Boolean {
            if (url == null || url.isEmpty()) {
                return false
            }

            return url.contains(":")
        }

        fun intToIp(integer: Int?): String {
            // Null input yields an empty string.
            var ipString = ""
            if (integer != null) {
                // The lowest byte comes first, so 0x0100A8C0 becomes 192.168.0.1. Each mask keeps
                // a byte in 0..255 even for negative input.
                ipString = ((integer and 0xFF).toString() + "."
                        + ((integer shr 8) and 0xFF) + "."
                        + ((integer shr 16) and 0xFF) + "."
                        + (((integer shr 24) and 0xFF)))
            }
            return ipString
        }
    }
}
