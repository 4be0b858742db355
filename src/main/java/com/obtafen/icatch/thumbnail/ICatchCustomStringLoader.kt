/*
 * Loads a String model as a Uri through the delegate loader (e.g. a file path or content uri of a
 * downloaded camera file).
 */
package com.obtafen.icatch.thumbnail

import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

class ICatchCustomStringLoader(private val uriLoader: ModelLoader<Uri, InputStream>) : ModelLoader<String, InputStream> {
    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? =
        uriLoader.buildLoadData(Uri.parse(model), width, height, options)

    override fun handles(model: String) = model.isNotEmpty()
}
