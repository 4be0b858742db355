/*
 * The app's loading indicator: a spinner on a small dark card in the middle of a dimmed screen.
 * Neither the back key nor a tap outside closes it; whoever showed it dismisses it.
 */
package com.torbedex.crosstour.configure

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.obtafen.fastui.R

class CTThemeLoadingDialog private constructor(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {

        fun create(): CTThemeLoadingDialog = CTThemeLoadingDialog(context).apply {
            val size = (96 * context.resources.displayMetrics.density).toInt()
            val card = FrameLayout(context).apply { setBackgroundResource(R.drawable.fastui_shape_tip_card) }
            card.addView(ProgressBar(context), FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER))
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(card, ViewGroup.LayoutParams(size, size))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
}
