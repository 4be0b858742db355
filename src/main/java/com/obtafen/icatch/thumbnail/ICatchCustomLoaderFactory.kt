/*
 * Supplies Glide with a String-model loader: it builds the Uri-to-InputStream loader from the
 * multi-factory and passes it to ICatchCustomStringLoader as its delegate.
 */
package com.obtafen.icatch.thumbnail

import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class ICatchCustomLoaderFactory : ModelLoaderFactory<String, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
        val modelLoader = multiFactory.build(Uri::class.java, InputStream::class.java)
        return ICatchCustomStringLoader(modelLoader)
    }

    override fun teardown() {

    }
}
