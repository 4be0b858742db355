/*
 * Stand-in for TextFieldBoxes (a JitPack-only library, renamed fork com.caro.textfieldbox): a box
 * around its ExtendedEditText child with an end icon button and a bottom line, only the members this
 * app calls. The text watcher hears every change of the field's text.
 */
package com.caro.textfieldbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

public class TextFieldBoxes extends LinearLayout {
    private final AppCompatImageButton endIcon;
    private final View bottomLine;
    private ExtendedEditText editText;
    private SimpleTextChangedWatcher watcher;

    public interface SimpleTextChangedWatcher {
        void onTextChanged(String theNewText, boolean isError);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        endIcon = new AppCompatImageButton(context);
        endIcon.setVisibility(GONE);
        endIcon.setBackground(null);
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFF888888);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (ExtendedEditText) getChildAt(0);
        removeView(editText);
        FrameLayout row = new FrameLayout(getContext());
        row.addView(editText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        row.addView(endIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) getResources().getDisplayMetrics().density)));
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // isError is always false in this stub, which has no error state, unlike
                // TextFieldBoxes, whose watcher is told whether the field is in error.
                if (watcher != null) watcher.onTextChanged(s.toString(), false);
            }
        });
    }

    public void setSimpleTextChangeWatcher(SimpleTextChangedWatcher watcher) {
        this.watcher = watcher;
    }

    /** The field takes no typing; a tap on it calls listener. */
    public void setEditTextNotEdit(View.OnClickListener listener) {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setOnClickListener(listener);
    }

    public void setEndIcon(int resId) {
        endIcon.setImageResource(resId);
        endIcon.setVisibility(VISIBLE);
    }

    public AppCompatImageButton getEndIconImageButton() {
        return endIcon;
    }

    public View getBottomLine() {
        return bottomLine;
    }
}
