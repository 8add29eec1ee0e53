/*
 * Wildcard MIME types for picking any image or any video.
 */
package gsdk.impl.webview.DEFAULT

enum class MimeType(val value: String) {
    MIME_TYPE_IMAGE("image/*"),
    MIME_TYPE_VIDEO("video/*");

}
