/*
 * A WebView set up for the app's pages: JavaScript and DOM storage on, links opened in place, and
 * the page's start, progress, end and errors passed to a WebViewCallback.
 */
package com.obtafen.fastui.webView

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class SuperWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var callback: WebViewCallback? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                callback?.onStart()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                callback?.onPageFinished()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) callback?.onError(error.errorCode, error.description.toString(), request.url.toString())
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                callback?.onProgress(newProgress)
            }
        }
    }

    fun setWebViewCallback(callback: WebViewCallback?) {
        this.callback = callback
    }
}
