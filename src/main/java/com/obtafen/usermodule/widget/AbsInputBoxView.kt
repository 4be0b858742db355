/*
 * Provides a base for labelled text-input widgets. A subclass inflates its own layout and must
 * call bindRootView with it before any other method, because the four lateinit views stay unset
 * until then and touching them earlier throws. bindRootView finds the title, edit field, input
 * layout and side line by id, and applies the optional ViewBox XML attributes. It also installs
 * listeners that log the text length and swap the line's drawable on focus. The InputViewImp
 * methods then read, write and observe the edit field directly.
 */
package com.obtafen.usermodule.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.InputViewImp
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * attrs is kept as a property so that bindRootView can read the XML attributes after construction,
 * once a subclass has inflated its layout.
 */
abstract class AbsInputBoxView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), InputViewImp {

    private val TAG = AbsInputBoxView::class.java.simpleName

    /**
     * Side line whose background switches between the light and normal drawables as the edit field
     * gains and loses focus, and which is hidden when showLine is false.
     */
    lateinit var viewLineFlag: View
    lateinit var viewTitle: TextView
    lateinit var inputViewBox: TextInputLayout
    lateinit var viewTextInputEdit: TextInputEditText

    override fun getText(): String {
        return viewTextInputEdit.text.toString()
    }

    override fun setText(text: String) {
        viewTextInputEdit.setText(text)
    }

    override fun addTextWatcher(textWatcher: TextWatcher) {
        viewTextInputEdit.addTextChangedListener(textWatcher)
    }

    /**
     * Assigning the listener replaces it rather than adding one, so calling this after
     * bindRootView removes the focus handler that recolours viewLineFlag.
     */
    override fun addFocusListener(focusChangeListener: OnFocusChangeListener) {
        viewTextInputEdit.onFocusChangeListener = focusChangeListener
    }

    /**
     * Gives the same result as getText, since both read the edit field's current content.
     */
    fun getInputText(): String {
        return viewTextInputEdit.text.toString()
    }

    fun bindRootView(rootView: View) {
        viewLineFlag = rootView.findViewById(R.id.viewLineFlag)
        viewTitle = rootView.findViewById(R.id.viewTitle)
        inputViewBox = rootView.findViewById(R.id.inputViewBox)
        viewTextInputEdit = rootView.findViewById(R.id.viewTextInputEdit)

        // With no attrs, as when the view is built in code, the layout's own values remain. Each
        // attribute is applied only when present, so an absent one never overrides the layout.
        attrs?.let {
            val array = context.obtainStyledAttributes(it, com.obtafen.fastui.R.styleable.ViewBox)
            if (array.hasValue(R.styleable.ViewBox_viewBox_title)) {
                viewTitle.text = array.getString(R.styleable.ViewBox_viewBox_title)
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_hint)) {
                viewTextInputEdit.hint = array.getString(R.styleable.ViewBox_viewBox_hint)
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_showLine)) {
                // Only a false value hides the line. True leaves the layout's visibility as it is.
                val isShow = array.getBoolean(R.styleable.ViewBox_viewBox_showLine, true)
                if (!isShow) viewLineFlag.visibility = View.GONE
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_titleColor)) {
                viewTitle.setTextColor(array.getColor(R.styleable.ViewBox_viewBox_titleColor, Color.WHITE))
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_hintColor)) {
                viewTextInputEdit.setHintTextColor(array.getColor(R.styleable.ViewBox_viewBox_hintColor, Color.GRAY))
            }
            if (array.hasValue(R.styleable.ViewBox_viewBox_textColor)) {
                viewTextInputEdit.setTextColor(array.getColor(R.styleable.ViewBox_viewBox_textColor, Color.WHITE))
            }
            // Recycling hands the TypedArray back for reuse, so it must come after the last read
            // from it.
            array.recycle()
        }

        // Only the length is logged, since the box may hold a password
        viewTextInputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.i(TAG, "\u8F93\u5165\u6587\u672C\u4E4B\u524D\u7684\u72B6\u6001,s.length:${s.length}")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.i(TAG, "\u8F93\u5165\u6587\u5B57\u4E2D\u7684\u72B6\u6001\uFF0Ccount\u662F\u8F93\u5165\u5B57\u7B26\u6570,s.length:${s.length}")
            }

            override fun afterTextChanged(s: Editable) {
                Log.i(TAG, "\u8F93\u5165\u6587\u5B57\u540E\u7684\u72B6\u6001,s.length:${s.length}")
            }
        })

        // Fires on each focus change: gaining focus sets the light line and losing it restores the
        // normal one.
        viewTextInputEdit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                Log.i(TAG, "viewTextInputEdit\u83B7\u53D6\u5230\u7126\u70B9")
                viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_light)
            } else {
                Log.i(TAG, "viewTextInputEdit\u5931\u53BB\u7126\u70B9")
                viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_normal)
            }
        }
    }
}
