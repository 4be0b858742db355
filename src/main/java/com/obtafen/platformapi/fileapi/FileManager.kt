/*
 * Uploads the user's avatar picture, from a file path or from a content Uri, under the given file
 * name. size is the length the caller expects (0 when unknown); the bytes read are what is sent.
 */
package com.obtafen.platformapi.fileapi

import android.net.Uri
import com.obtafen.frame.ContextHolder
import com.obtafen.platformapi.Platform
import com.obtafen.platformapi.bean.BaseResponse
import com.talbelia.rxhttp.callback.RequestCallback
import java.io.File
import java.io.IOException

class FileManager private constructor() {
    companion object {
        private val instance = FileManager()

        @JvmStatic
        fun getInstance() = instance
    }

    fun uploadPreFileSignBean(path: String, fileName: String, size: Int, callback: RequestCallback<BaseResponse<Any>>) =
        upload(fileName, size, callback) { File(path).readBytes() }

    fun uploadPreFileSignBeanByUri(uri: Uri, fileName: String, size: Int, callback: RequestCallback<BaseResponse<Any>>) =
        upload(fileName, size, callback) {
            ContextHolder.context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("cannot read $uri")
        }

    private fun upload(fileName: String, size: Int, callback: RequestCallback<BaseResponse<Any>>, read: () -> ByteArray) =
        Platform.call(callback) {
            val bytes = read()
            if (size > 0 && bytes.size != size) throw IOException("read ${bytes.size} bytes of $size")
            Platform.upload<Any>("file/upload", fileName, bytes, Platform.type<Any>())
        }
}
