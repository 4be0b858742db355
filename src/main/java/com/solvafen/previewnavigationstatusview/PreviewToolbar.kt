/*
 * Top toolbar that inflates its own layout and offers return, settings and shutdown buttons. Each
 * button's action is supplied by the caller as a lambda. The show methods return the toolbar, so
 * visibility calls can be chained.
 */
package com.solvafen.previewnavigationstatusview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

class PreviewToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val viewReturn: ImageView
    private val viewSetting: ImageView
    private val viewShutdown: ImageView

    init {
        val screenMenuTop = LayoutInflater.from(context).inflate(
            com.solvafen.previewnavigationstatusview.R.layout.layout_preview_toolbar,
            this,
            true
        )
        viewReturn = screenMenuTop.findViewById(com.solvafen.previewnavigationstatusview.R.id.viewReturn)
        viewSetting = screenMenuTop.findViewById(com.solvafen.previewnavigationstatusview.R.id.viewSetting)
        viewShutdown = screenMenuTop.findViewById(com.solvafen.previewnavigationstatusview.R.id.viewShutdown)
        // The default return action finishes the hosting activity. The cast requires the view's
        // context to be an Activity, and onBindReturnEvent replaces this listener.
        viewReturn.setOnClickListener {
            (context as Activity).finish()
        }
        // ConstraintLayout, as a ViewGroup, skips its own onDraw by default; clearing this flag
        // lets drawing run for this view.
        setWillNotDraw(false)
    }

    fun setNavigationResDrawable(@DrawableRes drawable : Int){
        viewReturn.setImageResource(drawable)
    }

    fun onBindShutDownEvent(shutDown: () -> Unit) {
        viewShutdown.setOnClickListener { shutDown() }
    }

    fun onBindSettingsEvent(onEventSettings: () -> Unit) {
        viewSetting.setOnClickListener { onEventSettings() }
    }

    fun onBindReturnEvent(onEventReturn: () -> Unit) {
        viewReturn.setOnClickListener { onEventReturn() }
    }

    /**
     * GONE rather than INVISIBLE removes the button from layout, so it takes no space while
     * hidden.
     */
    fun showShutdown(show: Boolean): PreviewToolbar {
        viewShutdown.visibility = if (show) VISIBLE else GONE
        return this
    }

    fun showSetting(show: Boolean): PreviewToolbar {
        viewSetting.visibility = if (show) VISIBLE else GONE
        return this
    }

    fun showReturn(show: Boolean): PreviewToolbar {
        viewReturn.visibility = if (show) VISIBLE else GONE
        return this
    }
}
