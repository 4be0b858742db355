/*
 * Shows a full-screen, transparent dialog with two actions, reports the chosen action through
 * onEventListener, then closes. onCreate inflates the layout, wires the clicks in initView and
 * sets the content before it configures the window. onStart then applies full-screen flags, zero
 * padding and no dim, and from Android P lets the window draw into the display cutout. A tap
 * anywhere else on the root view dismisses the dialog without a callback.
 */
package com.obtafen.usermodule.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obtafen.usermodule.R

class ReadAllDialog(context: Context, themeId: Int = R.style.DialogTheme) : Dialog(context, themeId) {

    private var readAll: TextView? = null
    private var deleteAll: TextView? = null

    private var view: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.dialog_read_all, null)
        // initView must run after inflation because it finds the buttons inside view. Before that,
        // every lookup would yield null and no click would be wired.
        initView()
        setContentView(view!!)

        window?.apply {
            setGravity(Gravity.BOTTOM)//此处可以设置dialog显示的位置
            setWindowAnimations(R.style.main_menu_animStyle) //添加动画
            // Matching the parent in both directions makes the root view cover the screen, so taps
            // outside the buttons reach its dismiss handler.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }

    }

    override fun onStart() {
        super.onStart()
        //设置全屏
        if (null != window) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.decorView?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
            // Changes made to these attributes take effect only once they are reassigned to
            // window.attributes at the end of this block.
            window?.attributes!!.run {
                // TOP overrides the BOTTOM gravity set in onCreate, because onStart runs after
                // onCreate.
                gravity = Gravity.TOP
                dimAmount = 0.0f
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window?.attributes = this
                    window?.decorView?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }

                window?.attributes = this
            }
        }
    }

    private fun initView() {
        readAll = view?.findViewById(R.id.dialog_read_all_tv_read_all)
        deleteAll = view?.findViewById(R.id.dialog_read_all_tv_delete_all)
        // The listener is read at click time, so it can be set after the dialog is shown. If it is
        // null, the dialog still dismisses.
        readAll?.setOnClickListener {
            onEventListener?.onSave()
            dismiss()
        }
        deleteAll?.setOnClickListener {
            onEventListener?.onDeleteAll()
            dismiss()
        }
        view?.setOnClickListener { dismiss() }
    }

    var onEventListener: OnEventListener? = null

    interface OnEventListener {
        fun onSave()
        fun onDeleteAll()
    }
}
