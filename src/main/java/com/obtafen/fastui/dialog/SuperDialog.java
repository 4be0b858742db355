/*
 * A DialogFragment that takes its layout and behaviour from DialogOptions. A subclass fills the
 * options in extendsOptions, which runs in onCreate (the context is there by then); the show
 * methods store where the dialog goes before it is added. The layout is inflated in
 * onCreateView and handed to the options' convertListener, and the window is sized and placed
 * in onStart.
 */
package com.obtafen.fastui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener;

public abstract class SuperDialog extends DialogFragment {

  protected DialogOptions dialogOptions = new DialogOptions();
  private boolean shownOnce;

  public DialogOptions getDialogOptions() {
    return dialogOptions;
  }

  /**
   * Returns the options to use, usually dialogOptions filled in place.
   */
  public abstract DialogOptions extendsOptions();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, 0);
    dialogOptions = extendsOptions();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(dialogOptions.layoutId, container, false);
    if (dialogOptions.touchCancel) view.setOnClickListener(v -> dismiss());
    if (dialogOptions.convertListener != null) {
      dialogOptions.convertListener.convertView(new ViewHolder(view), this);
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    View view = getView();
    if (dialog == null || dialog.getWindow() == null) return;
    DialogOptions o = dialogOptions;
    setCancelable(o.canClick);
    dialog.setCanceledOnTouchOutside(o.outCancel);
    dialog.setOnKeyListener(o.onKeyListener);
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = o.width > 0 ? o.width : WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    if (o.anchor == null || view == null) {
      lp.gravity = o.gravity.gravity;
      lp.x = o.offsetX;
      lp.y = o.offsetY;
    } else {
      // The window is not laid out yet, so the content is measured here at the window width.
      view.measure(o.width > 0 ? View.MeasureSpec.makeMeasureSpec(o.width, View.MeasureSpec.EXACTLY)
          : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      Rect a = o.anchor;
      lp.gravity = Gravity.TOP | Gravity.START;
      lp.x = Math.round(a.left + o.gravity.ax * a.width() + o.gravity.bx * view.getMeasuredWidth()) + o.offsetX;
      lp.y = Math.round(a.top + o.gravity.ay * a.height() + o.gravity.by * view.getMeasuredHeight()) + o.offsetY;
    }
    if (o.animStyle != null) lp.windowAnimations = o.animStyle;
    window.setAttributes(lp);
    if (!shownOnce) {
      shownOnce = true;
      for (DialogShowOrDismissListener l : o.showDismissMap.values()) {
        if (l.getShowAction() != null) l.getShowAction().invoke();
      }
    }
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    shownOnce = false;
    for (DialogShowOrDismissListener l : dialogOptions.showDismissMap.values()) {
      if (l.getDismissAction() != null) l.getDismissAction().invoke();
    }
    if (dialogOptions.unLeak) {
      dialogOptions.convertListener = null;
      dialogOptions.onKeyListener = null;
      dialogOptions.showDismissMap.clear();
    }
  }

  /**
   * Shows the dialog on the window at the given gravity; newAnim is a window animation style, or
   * null for the theme's.
   */
  public void showOnWindow(FragmentManager manager, DialogGravity gravity, Integer newAnim) {
    dialogOptions.anchor = null;
    show(manager, gravity, newAnim, 0, 0);
  }

  public void showOnView(FragmentManager manager, View view, DialogGravity gravity, Integer newAnim) {
    showOnView(manager, view, gravity, newAnim, 0, 0);
  }

  /**
   * Places the dialog against view as gravity says, then moves it by offsetX and offsetY pixels.
   */
  public void showOnView(FragmentManager manager, View view, DialogGravity gravity, Integer newAnim, int offsetX, int offsetY) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    dialogOptions.anchor = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    show(manager, gravity, newAnim, offsetX, offsetY);
  }

  /**
   * Does nothing while the dialog is already added or the manager has saved its state.
   */
  private void show(FragmentManager manager, DialogGravity gravity, Integer newAnim, int offsetX, int offsetY) {
    if (isAdded() || manager.isStateSaved()) return;
    dialogOptions.gravity = gravity;
    dialogOptions.animStyle = newAnim;
    dialogOptions.offsetX = offsetX;
    dialogOptions.offsetY = offsetY;
    show(manager, getClass().getSimpleName());
  }
}
