/*
 * Copies a local file into shared MediaStore storage on API 29+ and returns the new entry's file
 * path. insertMediaEntry creates an image or video row, chosen by MimeType, and returns the
 * resolver, ContentValues and URI together in an AddMediaResult. saveFileToPublic writes the
 * source bytes through a write descriptor on that URI. If the copy fails, it deletes the row.
 * Otherwise markNotPending reuses the same ContentValues to clear IS_PENDING, and queryFilePath
 * reads the path back.
 */
package gsdk.impl.webview.DEFAULT

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.annotation.RequiresApi

import com.bytedance.ttgame.module.webview.WebViewService

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Needs API 29. Returns the MediaStore file path of the new entry, or null when the insert gave no
 * URI or the copy failed. A failed copy is logged and its entry is deleted.
 */
@RequiresApi(Build.VERSION_CODES.Q)
@Throws(FileNotFoundException::class)
fun saveFileToPublic(
    context: Context,
    srcFile: File,
    mimeType: MimeType,
    displayName: String,
    isPending: Boolean
): String? {
    var filepath: String? = null
    // Starts true, so only an exception caught during the copy marks failure.
    var copied = true
    val result = insertMediaEntry(displayName, mimeType, isPending, context)
    WebViewService.logUtil?.d("saveMediaFileToPublic", "url:" + result.uri)
    // A null insert URI skips the copy and the query, and the function returns null.
    result.uri?.let { url ->
        result.contentResolver.openFileDescriptor(url, "w", null).use { descriptor ->
            // Write data into the pending media file.
            try {
                // A null descriptor throws at the !! inside this try, so it counts as a failed
                // copy and the row is deleted.
                FileInputStream(srcFile).use { ins ->
                    FileOutputStream(descriptor!!.fileDescriptor).use { out ->
                        ins.copyTo(out, 2048)
                        out.flush()
                    }
                }
            } catch (e: Exception) {
                copied = false
                WebViewService.getLogService()?.e(
                    "gsdk_webview_service",
                    "save file failed: $e"
                )
            }
        }

        // Runs after the use block has closed the descriptor, so the row is deleted only once
        // writing has stopped.
        if (!copied) {
            result.contentResolver.delete(url, null, null)
            return null
        }

        // Now that we're finished, release the "pending" status so the media
        // becomes visible to other apps.
        markNotPending(result.contentValues, result.contentResolver, url)
        filepath = queryFilePath(url, result.contentResolver)
        WebViewService.logUtil?.i("saveMediaFileToPublic", "file:$filepath")
    }
    return filepath
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun markNotPending(values: ContentValues, contentResolver: ContentResolver, uri: Uri) {
    values.apply {
        // Clearing drops the name and MIME type set by insertMediaEntry, so the update changes
        // only IS_PENDING.
        clear()
        put(MediaStore.Images.Media.IS_PENDING, 0)
    }
    contentResolver.update(uri, values, null, null)
}

@TargetApi(Build.VERSION_CODES.Q)
fun insertMediaEntry(
    displayName: String,
    mimeType: MimeType,
    isPending: Boolean,
    context: Context
): AddMediaResult {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        put(MediaStore.Images.Media.MIME_TYPE, mimeType.value)
        // When isPending is false, the row is visible at once and the later markNotPending update
        // changes nothing.
        put(MediaStore.MediaColumns.IS_PENDING, if (isPending) 1 else 0)
    }
    val resolver = context.contentResolver
    // The when has no else branch, so each MimeType constant must map to a collection here; both
    // use the primary external volume.
    val mediaType = when (mimeType) {
        MimeType.MIME_TYPE_IMAGE ->
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        MimeType.MIME_TYPE_VIDEO ->
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    }
    // insert may return null, and that null is carried in AddMediaResult to the caller.
    val insertUri = resolver.insert(mediaType, values)
    return AddMediaResult(resolver, values, insertUri)
}

fun queryFilePath(selectedVideoUri: Uri, contentResolver: ContentResolver): String? {
    // This DATA constant is the shared MediaColumns path column, so the query works for image URIs
    // as well as video.
    val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
    val cursor = contentResolver.query(
        selectedVideoUri, filePathColumn, null,
        null, null
    )
    if (cursor != null) {
        // Only the first row is read, and the column index is looked up by name.
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        val filePath = cursor.getString(columnIndex)
        cursor.close()
        return filePath
    }
    return null
}
