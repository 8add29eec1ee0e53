/*
 * Reports the total and free space of the data partition as readable strings, and strips chosen
 * query parameters from a URL string.
 */
package gsdk.impl.webview.DEFAULT

import android.net.Uri
import android.os.Environment
import android.os.StatFs
import java.util.Locale

internal class StorageInfo {
    companion object {
        // 获取手机总共存储
        fun getTotalStorage(): String? {
            // Block size times block count, multiplied as Long so large partitions do not overflow
            // Int.
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSize.toLong()
            val blockCount = statFs.blockCount.toLong()
            return formatSize(blockSize * blockCount)
        }

        fun getAvailableStorage(): String? {
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSize.toLong()
            // availableBlocks counts the free blocks that are available to applications.
            val availableBlocks = statFs.availableBlocks.toLong()
            return formatSize(blockSize * availableBlocks)
        }

        /**
         * Picks the largest unit the size reaches, in steps of 1024; for example 500 gives 500B
         * and 1536 gives 1.50KB. Locale.US keeps the decimal separator a dot.
         */
        private fun formatSize(size: Long): String {
            return if (size < 1024) {
                "${size}B"
            } else if (size < 1024 * 1024) {
                String.format(Locale.US, "%.2fKB", size / 1024.0)
            } else if (size < 1024 * 1024 * 1024) {
                String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0))
            } else {
                String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024.0 * 1024.0))
            }
        }

        /**
         * Removes each "key=value&" pair for the key, as written (encoded) in the URL and starting
         * right after '?' or '&'; a pair without a trailing ampersand stays in the URL.
         */
        fun removeQueryParam(uri: Uri, url: StringBuilder, queryKey: String): StringBuilder {
            var result: StringBuilder = url
            // Splits the raw query on '&' and keeps pairs whose decoded key equals queryKey, so a
            // key written as a%5Bb%5D matches queryKey a[b].
            val kvPairs: List<String> = uri.encodedQuery.orEmpty().split('&').filter { Uri.decode(it.substringBefore('=')) == queryKey }

            for (pair in kvPairs) {
                val kv: String = "$pair&"
                val match = Regex("[?&]" + Regex.escape(kv)).find(result)
                if (match != null) {
                    // Deletes from just after the separator through the trailing '&'; for
                    // ...?a=1&b=2 and key a, the match ?a=1& leaves ...?b=2.
                    result = result.removeRange(match.range.first + 1, match.range.last + 1) as StringBuilder
                }
            }

            return result;
        }
    }
}
