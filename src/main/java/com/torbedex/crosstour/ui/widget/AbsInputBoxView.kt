/*
 * Base for labelled text input boxes. A subclass inflates its layout and calls bindRootView, which
 * finds the title, the line marker, the input layout and the edit text, applies the title and hint
 * from XML attributes, and wires up logging and focus handling. The InputViewImp methods then
 * read, write and watch that edit text, so none of them may run before bindRootView.
 */
package com.torbedex.crosstour.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtafen.usermodule.imp.InputViewImp
import com.torbedex.crosstour.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * attrs is kept as a property so that bindRootView can read the XML attributes after the
 * constructor has finished.
 */
abstract class AbsInputBoxView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), InputViewImp {

    private val TAG = AbsInputBoxView::class.java.simpleName

    /**
     * These are set only by bindRootView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewTitle : TextView
    lateinit var viewLineFlag : View
    lateinit var inputViewBox : TextInputLayout
    lateinit var viewTextInputEdit : TextInputEditText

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
     * The edit text holds a single focus listener, so this replaces the one bindRootView installs,
     * and the line marker then stops changing on focus.
     */
    override fun addFocusListener(focusChangeListener: View.OnFocusChangeListener) {
        viewTextInputEdit.onFocusChangeListener = focusChangeListener
    }

    /**
     * Returns the same value as getText.
     */
    fun getInputText(): String {
        val text = viewTextInputEdit.text
        return text.toString()
    }

    fun bindRootView(rootView: View) {
        viewLineFlag = rootView.findViewById(R.id.viewLineFlag)
        viewTitle =  rootView.findViewById(R.id.viewTitle)
        inputViewBox = rootView.findViewById(R.id.inputViewBox)
        viewTextInputEdit =  rootView.findViewById(R.id.viewTextInputEdit)
        // With no attrs, the title and hint stay as the layout defines them; each attribute is
        // applied only when it is present.
        attrs?.let {
            val typeArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                com.obtafen.fastui.R.styleable.ViewBox,
            )
            if (typeArray.hasValue(R.styleable.ViewBox_viewBox_title)) {
               viewTitle.text= typeArray.getString(R.styleable.ViewBox_viewBox_title)
            }
            if (typeArray.hasValue(R.styleable.ViewBox_viewBox_hint)) {
                viewTextInputEdit.hint = typeArray.getString(R.styleable.ViewBox_viewBox_hint)
            }
            // The TypedArray is recycled once both values have been read.
            typeArray.recycle()
        }

        // Only the text length is logged, since the box may hold a password
        viewTextInputEdit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.i(TAG, "输入文本之前的状态,s:${s.length}")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.i(TAG, "输入文字中的状态，count是输入字符数,s:${s.length}")
            }

            override fun afterTextChanged(s: Editable) {
                Log.i(TAG, "输入文字后的状态:${s.length}")

            }
        })

        // Gaining focus shows the light line drawable, and losing focus restores the normal one.
        viewTextInputEdit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                Log.i(TAG, "viewTextInputEdit获取到焦点")
                viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_light)
            } else {
                Log.i(TAG, "viewTextInputEdit失去焦点")
                viewLineFlag.setBackgroundResource(R.drawable.user_input_box_vertical_line_normal)
            }
        }

    }


}
