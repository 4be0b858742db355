/*
 * Registers ICatchThumbnailLoader with Glide, so that an ICatchThumbnailModel loads the camera's
 * thumbnail; the manifest names this module.
 */
package com.obtafen.icatch.thumbnail

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

@Suppress("DEPRECATION")
class ICatchGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(ICatchThumbnailModel::class.java, InputStream::class.java, ICatchThumbnailLoader.Factory())
    }
}
