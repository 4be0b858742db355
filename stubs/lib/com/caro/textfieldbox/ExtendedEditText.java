/*
 * Stand-in for the text field of TextFieldBoxes (a JitPack-only library, renamed fork
 * com.caro.textfieldbox): a plain AppCompatEditText.
 */
package com.caro.textfieldbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
