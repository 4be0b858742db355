/*
 * Supplies Glide with thumbnail bytes for ICatchThumbnailModel items. buildLoadData keys each
 * request on the model and gives its toString form to ICathDataFetcher, which parses that string
 * back into file fields. The fetcher reads the ICatchCore MMKV store first and asks ICatchPreview
 * only on a miss. Factory is the entry registered with Glide.
 */
package com.obtafen.icatch.thumbnail

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.core.ICatchCore
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.ByteArrayInputStream
import java.io.InputStream

class ICatchThumbnailLoader : ModelLoader<ICatchThumbnailModel, InputStream> {
    override fun buildLoadData(model: ICatchThumbnailModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // ObjectKey uses the model's equals and hashCode, so models with the same fid, name, size
        // and timestamp share one Glide cache entry.
        return ModelLoader.LoadData(
            ObjectKey(model),
            ICathDataFetcher(model.toString())
        )
    }

    override fun handles(model: ICatchThumbnailModel): Boolean {
        return true
    }

    class ICathDataFetcher(private val iCatchmodel: String) : DataFetcher<InputStream> {
        private var data: InputStream? = null
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // No thumbnail is fetched while the real-time preview stream is active.
            if (CameraALiveDataManager.isRealTimePreviewStream){
                Log.i("ICatch","ICatchThumbnailLoader --> 处于预览模式，不加载缩略图")
                callback.onLoadFailed(Exception("icath 缩略图获取：preview stream active"))
                return
            }
            Log.i("ICatch","ICatchThumbnailLoader --> ${CameraALiveDataManager.isRealTimePreviewStream} --> 加载ICatch相册封面Thumbnail中：$iCatchmodel")
            //解析 model 字符串中的各字段
            val contents = iCatchmodel.substringAfter(":").split("@")

            // Example: "iCatch_thumb:12@fileType=1&fileName=a.jpg&fileSize=100&fileTimeStamp=5"
            // gives handle 12 and values 1, a.jpg, 100, 5. Fields are read by position, so a
            // fileName containing @, & or = shifts them.
            var fileHandle = contents.get(0).toInt()
            val arr = contents.get(1).split("&")
            val fileType = arr.get(0).split("=").get(1)
            val fileName = arr.get(1).split("=").get(1)
            val fileSize = arr.get(2).split("=").get(1)
            val fileTimeStamp = arr.get(3).split("=").get(1)

            // -1 is the model's default fid, so the load fails at once without touching the cache
            // or the device.
            if (fileHandle == -1) {
                callback.onLoadFailed(Exception("icath 缩略图获取：fid = -1"))
                return
            }
            val fileTypeValue = fileType.toInt()
            // The cache key is the whole model string, so any field change misses. When mmkv is
            // null, both the lookup and the later store are skipped.
            val data: ByteArray? = ICatchCore.mmkv?.decodeBytes(iCatchmodel, null)
            if (data != null) {
                callback.onDataReady(ByteArrayInputStream(data))
                Log.i("ICatch", "getICatchThumbnailWithIO -- 获取到缓存")
                return
            }

            val thumbnailBitmapArray = ICatchPreview.getICatchThumbnail(fileHandle, fileTypeValue, fileName, fileSize.toLong())

            // Bytes are stored before delivery so later loads of the same model hit the cache.
            if (thumbnailBitmapArray != null){
                ICatchCore.mmkv?.encode(iCatchmodel, thumbnailBitmapArray)
                callback.onDataReady(ByteArrayInputStream(thumbnailBitmapArray));
            }else{
                callback.onLoadFailed(Exception("icath 缩略图获取：data = null"))
            }
        }

        override fun cleanup() {
            try {
                data?.close()
                data = null
            } catch (ignored: Exception) {
            }
        }

        override fun cancel() {

        }

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }
    }

    class Factory : ModelLoaderFactory<ICatchThumbnailModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ICatchThumbnailModel, InputStream> {
            return ICatchThumbnailLoader()
        }

        override fun teardown() {

        }
    }
}
