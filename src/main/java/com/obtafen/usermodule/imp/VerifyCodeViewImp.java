package com.obtafen.usermodule.imp;

import android.text.TextWatcher;

/** An input of the mail verification code, whatever view draws it. */
public interface VerifyCodeViewImp {
    String getText();

    void addTextWatcher(TextWatcher textWatcher);
}
