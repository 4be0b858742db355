package com.obtafen.customerservice.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard opens or closes, from the change in the window's visible height. */
public class SoftKeyBoardListener {
    private int visibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener().listen(activity.getWindow().getDecorView(), listener);
    }

    private void listen(View root, OnSoftKeyBoardChangeListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // A change of more than 200 pixels is the keyboard, not a bar.
            if (visibleHeight != 0 && visibleHeight - height > 200) listener.keyBoardShow(visibleHeight - height);
            else if (visibleHeight != 0 && height - visibleHeight > 200) listener.keyBoardHide(height - visibleHeight);
            if (visibleHeight == 0 || Math.abs(visibleHeight - height) > 200) visibleHeight = height;
        });
    }
}
