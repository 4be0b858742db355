/*
 * Coroutine context element that forwards every uncaught coroutine exception to its HisiGallery's
 * onError. HisiGallery registers it under the CoroutineExceptionHandler key in its scope.
 */
package com.obtafen.hisicore.component

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class HisiGalleryErrorHandler(
    key: CoroutineContext.Key<*>,
    private val gallery: HisiGallery
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        gallery.onError(exception)
    }
}
