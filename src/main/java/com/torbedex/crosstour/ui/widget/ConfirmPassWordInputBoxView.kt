/*
 * Confirm-password input box that inflates its own layout into itself at construction and hands it
 * to bindRootView, so all input behaviour comes from AbsInputBoxView.
 */
package com.torbedex.crosstour.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.torbedex.crosstour.R

class ConfirmPassWordInputBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsInputBoxView(context, attrs, defStyleAttr) {

    init {

        // Because attachToRoot is true, the layout's views become children of this box.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.box_confirm_password, this, true)
        // 请在设置之前调用
        bindRootView(rootView)
    }

}
