/*
 * What a SuperDialog shows and how it behaves. Subclasses fill it in extendsOptions; the show
 * methods of SuperDialog add the placement.
 */
package com.obtafen.fastui.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;

import androidx.annotation.LayoutRes;

import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener;
import com.obtafen.fastui.dialog.listener.ViewConvertListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class DialogOptions {

  @LayoutRes
  public int layoutId;
  /** Window width in pixels; 0 or less wraps the content. */
  public int width;
  /** true drops the listeners once the dialog has been dismissed, so nothing keeps them alive. */
  public boolean unLeak;
  /** Whether the back key may cancel the dialog. */
  public boolean canClick = true;
  /** Whether a tap on the dialog's own view, outside its clickable children, dismisses it. */
  public boolean touchCancel;
  /** Whether a tap outside the dialog cancels it. */
  public boolean outCancel = true;
  public ViewConvertListener convertListener;
  public DialogInterface.OnKeyListener onKeyListener;
  /** Each listener is told when the dialog shows and when it is dismissed. */
  public Map<String, DialogShowOrDismissListener> showDismissMap = new LinkedHashMap<>();

  DialogGravity gravity = DialogGravity.CENTER_CENTER;
  Integer animStyle;
  /** The anchor's bounds on screen, or null to place the dialog on the window. */
  Rect anchor;
  int offsetX, offsetY;

  public boolean isUnLeak() {
    return unLeak;
  }

  public void setUnLeak(boolean unLeak) {
    this.unLeak = unLeak;
  }

  public boolean isCanClick() {
    return canClick;
  }

  public void setCanClick(boolean canClick) {
    this.canClick = canClick;
  }

  public boolean isTouchCancel() {
    return touchCancel;
  }

  public void setTouchCancel(boolean touchCancel) {
    this.touchCancel = touchCancel;
  }

  public boolean isOutCancel() {
    return outCancel;
  }

  public void setOutCancel(boolean outCancel) {
    this.outCancel = outCancel;
  }

  public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
    this.onKeyListener = onKeyListener;
  }
}
