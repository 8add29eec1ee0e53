/*
 * Helpers for sharing media: they shrink a bitmap to fit under a size limit in KB, load a bitmap
 * from a path or URL through Glide, decode a Base64 data string, save a bitmap as a JPEG in a
 * share cache folder, and turn a file path into a Uri another app can read. saveImage passes the
 * bitmap Glide loads to saveBitmap, which writes into the folder from getCacheFilePathDir.
 * getUriFromPath falls back to getFileProviderUri when MediaStore has no row for the path. The
 * asynchronous loads report back to the caller only through the MediaCallback onSuccess or onFail
 * methods.
 */
package com.bytedance.ttgame.module.share.api.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IMainInternalService

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.sqrt

object FileUtils {
    /**
     * Name of the subfolder under the app's external cache directory where saved share images are
     * written.
     */
    private const val CACHE_SAVE_PATH = "share_content_cache"

    /**
     * 压缩bitmap到自定义大小
     *
     * @param bmp bitmap
     * @param size 压缩后字节数组大小上限（KB）
     */
    fun compressBitmapToByteArray(bmp: Bitmap, size: Int): ByteArray? {
        // A recycled bitmap cannot be compressed, so null is returned before any work is done.
        if (bmp.isRecycled) {
            return null
        }
        val baos = ByteArrayOutputStream()
        // Quality starts at 100 and is lowered only by the step-down loop below.
        var options = 100
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, options, baos)
            // size is in KB, so the limit in bytes is size * 1024; for size 200 that is 204800
            // bytes. If the first encoding fits, it is returned unchanged.
            if (baos.toByteArray().size <= size * 1024) {
                return baos.toByteArray()
            }
            // The stream must be reset before each compress, otherwise the new encoding would be
            // added after the old bytes and the size check would count both.
            baos.reset()

            // 第一次压缩，压到50  这样可以解决大部分图片
            bmp.compress(Bitmap.CompressFormat.PNG, 50, baos)
            // If quality 50 fits, the do-while re-encodes at 90, 80 and so on, and keeps the first
            // encoding, the highest quality, that fits.
            if (baos.toByteArray().size <= size * 1024) {
                do {
                    baos.reset()
                    options -= 10
                    bmp.compress(Bitmap.CompressFormat.PNG, options, baos)
                } while (baos.toByteArray().size > size * 1024)
                return baos.toByteArray()
            }
            // 第一次压缩不成功，需要基于原图来压缩
            var tempBitmap: Bitmap = bmp
            // 计算第一次压缩值
            var be = sqrt((size * 1024f / baos.toByteArray().size).toDouble()).toFloat()
            // Encoded size roughly follows the pixel count, which grows with the square of the
            // side length, so the side scale is the square root of the size ratio. A 400 KB
            // encoding with a 100 KB limit gives sqrt(0.25) = 0.5, which halves the width and the
            // height.
            val matrix = Matrix()
            matrix.setScale(be, be)
            // createBitmap with the matrix returns a new scaled bitmap, so the caller's bmp is not
            // changed; passing true filters the result so the downscaled image is smoother.
            tempBitmap = Bitmap.createBitmap(
                tempBitmap,
                0,
                0,
                tempBitmap.width,
                tempBitmap.height,
                matrix,
                true
            )
            baos.reset()
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
            // Each pass scales the current tempBitmap by another 0.9 on each side, which keeps
            // about 81% of the pixels, then re-encodes at 50 until the bytes fit. For example, 0.5
            // then 0.45 then 0.405 of the original side.
            while (baos.toByteArray().size > size * 1024) {
                matrix.setScale(0.9f, 0.9f)
                tempBitmap = Bitmap.createBitmap(
                    tempBitmap,
                    0,
                    0,
                    tempBitmap.width,
                    tempBitmap.height,
                    matrix,
                    true
                )
                baos.reset()
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
            }
            return baos.toByteArray()
        } catch (e: Exception) {
            // Any exception while encoding or scaling returns null instead of a partial result.
            return null
        } finally {
            // This runs on every return path, including the early returns inside try.
            try {
                baos.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 根据图片路径获取bitmap
     *
     * @param path 图片路径
     */
    fun getBitmap(
        path: String,
        callback: MediaCallback<Bitmap>,
    ) {
        // Off the main thread, the Glide request is posted to the executor that the core service
        // returns for 3. On the main thread it starts directly. Both branches report to the same
        // callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ModuleManager.getService(ICoreInternalService::class.java)!!.getExecutor(3)
                    .execute {
                        Glide
                                .with(ModuleManager.getService(ICoreInternalService::class.java)!!.appContext)
                                .asBitmap()
                                .load(path)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        callback.onFail()
                                    }

                                    override fun onResourceReady(
                                        bitmap: Bitmap,
                                        transition: Transition<in Bitmap>?,
                                    ) {
                                        // A bitmap that is already recycled when Glide delivers it
                                        // is reported as a failure, so onSuccess only receives a
                                        // bitmap that can still be used.
                                        if (bitmap.isRecycled) {
                                            callback.onFail()
                                            return
                                        }
                                        callback.onSuccess(bitmap)
                                    }
                                })
                    }
        } else {
            // On the main thread the application context comes from IMainInternalService, not from
            // the core service used in the other branch.
            Glide
                    .with(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
                    .asBitmap()
                    .load(path)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            callback.onFail()
                        }

                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            if (bitmap.isRecycled) {
                                callback.onFail()
                                return
                            }
                            callback.onSuccess(bitmap)
                        }
                    })
        }
    }

    /**
     * 将Base64码转化为图片
     *
     * @param imageCode Base64码
     */
    fun getBitmapFromBase64(imageCode: String): Bitmap? {
        return try {
            // The string is split on commas and only the second piece is decoded, as in a data URI
            // of the form "data:image/png;base64,<data>". Input with no comma makes index 1 throw,
            // and the catch turns that into null. BitmapFactory also returns null for bytes it
            // cannot decode.
            val requestUrl = imageCode.split(",").toTypedArray()
            val decodedString = Base64.decode(requestUrl[1], Base64.DEFAULT)
            val requestBitmap = BitmapFactory
                    .decodeByteArray(decodedString, 0, decodedString.size)
            requestBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取分享内容带存放路径
     *
     * @param context 上下文
     */
    fun getCacheFilePathDir(context: Context): String {
        // The share_content_cache folder is created under the external cache on first use, and its
        // path string is returned.
        val directory = File(context.externalCacheDir, CACHE_SAVE_PATH)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory.path
    }

    /**
     * 获取文件对应的FileProviderUri
     *
     * @param context 上下文
     * @param path 文件路径
     * @param packageName 需要授予读权限的包名
     */
    fun getFileProviderUri(context: Context, path: String, packageName: String?): Uri {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".gsdk.share.provider",
                File(path)
            )
        } else {
            Uri.fromFile(File(path))
        }
        // Read access is granted only to the named package; when packageName is null, the Uri is
        // returned without any grant.
        if (packageName != null) {
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return uri
    }

    /**
     * 获取uri
     *
     * @param context 上下文
     * @param path 文件路径
     * @param isVideo 是否是视频
     * @param packageName 需要授予读权限的包名
     */
    fun getUriFromPath(context: Context, path: String, isVideo: Boolean, packageName: String?): Uri {
        // From Android Q, the video or image MediaStore table is searched for a row whose DATA
        // column equals path, and that row's id is appended to the table Uri to make a content
        // Uri. Below Q, the method goes straight to getFileProviderUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var contentUri: Uri? = null
            var cursor: Cursor? = null
            try {
                val resolver: ContentResolver = context.contentResolver
                val uri: Uri = if (isVideo) {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                cursor = resolver.query(
                    uri,
                    arrayOf(MediaStore.Images.ImageColumns._ID),
                    MediaStore.Images.ImageColumns.DATA + "=?",
                    arrayOf(path),
                    null
                )
                // Only the first matching row is used; a null cursor or an empty result leaves
                // contentUri null.
                if (cursor != null && cursor.moveToFirst()) {
                    val id: Int =
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                    contentUri = ContentUris.withAppendedId(uri, id.toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The cursor is closed on every path, including when the query or reading throws.
                cursor?.close()
            }
            // A MediaStore Uri is returned without grantUriPermission; packageName is used only in
            // the FileProvider fallback.
            return if (contentUri != null) {
                contentUri
            } else {
                getFileProviderUri(context, path, packageName)
            }
        } else {
            return getFileProviderUri(context, path, packageName)
        }
    }

    /**
     * 是否为网络路径
     *
     * @param strUrl 路径
     */
    fun isUrl(strUrl: String): Boolean {
        return if (TextUtils.isEmpty(strUrl)) {
            false
        } else {
            strUrl.startsWith("http:") || strUrl.startsWith("ftp:") || strUrl
                    .startsWith("https:")
        }
    }

    /**
     * 保存bitmap
     */
    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        callback: MediaCallback<String>,
    ) {
        // The millisecond timestamp gives calls made in different milliseconds different file
        // names.
        val fileName = "share_image_" + System.currentTimeMillis() + ".jpeg"
        val targetPath = getCacheFilePathDir(context)
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(fileName)) {
            callback.onFail()
        }
        // The target folder is under external storage, so the file is written only when that
        // storage is mounted; otherwise the callback gets onFail.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val path = File(targetPath)
            if (!path.exists()) {
                path.mkdirs()
            }
            val targetFile = File(path.toString() + "/" + fileName)
            var fileOutputStream: FileOutputStream? = null
            try {
                // The bitmap is written as JPEG at quality 100 to match the .jpeg name. Any
                // exception while creating or writing the file calls onFail and returns before
                // onSuccess.
                if (!targetFile.exists()) {
                    targetFile.createNewFile()
                }
                fileOutputStream = FileOutputStream(targetFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFail()
                return
            } finally {
                try {
                    fileOutputStream!!.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The path reported on success is the folder path joined to the file name by the
            // platform separator.
            callback.onSuccess(targetPath + File.separator + fileName)
        } else {
            callback.onFail()
        }
    }

    /**
     * 保存媒体文件
     *
     * @param url 媒体文件url
     */
    fun saveImage(context: Context, url: String, callback: MediaCallback<String>) {
        // Uses the same thread split as getBitmap, but Glide is bound to the caller's context, and
        // the loaded bitmap is passed on to saveBitmap, which reports the saved file path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ModuleManager.getService(ICoreInternalService::class.java)!!.getExecutor(3)
                    .execute {
                        Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        callback.onFail()
                                    }

                                    override fun onResourceReady(
                                        bitmap: Bitmap,
                                        transition: Transition<in Bitmap>?,
                                    ) {
                                        if (bitmap.isRecycled) {
                                            callback.onFail()
                                            return
                                        }
                                        // Glide calls onResourceReady on the main thread, so
                                        // saveBitmap writes the JPEG synchronously on that thread
                                        // and calls the callback from there.
                                        saveBitmap(context, bitmap, callback)
                                    }
                                })
                    }
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            callback.onFail()
                        }

                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            if (bitmap.isRecycled) {
                                callback.onFail()
                                return
                            }
                            saveBitmap(context, bitmap, callback)
                        }
                    })
        }
    }
}
