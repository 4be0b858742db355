package com.obtafen.usermodule.imp;

import android.text.TextWatcher;
import android.view.View;

/** A text input box of the account screens, whatever view draws it. */
public interface InputViewImp {
    String getText();

    void setText(String text);

    void addTextWatcher(TextWatcher textWatcher);

    void addFocusListener(View.OnFocusChangeListener focusChangeListener);
}
