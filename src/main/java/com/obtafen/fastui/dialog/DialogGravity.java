/*
 * Where a SuperDialog sits: on the window (the gravity) or against an anchor view. Against a view
 * the dialog's left edge is at anchorLeft + ax * anchorWidth + bx * dialogWidth, and its top at
 * anchorTop + ay * anchorHeight + by * dialogHeight.
 */
package com.obtafen.fastui.dialog;

import android.view.Gravity;

public enum DialogGravity {
  /** Centred on the window, or centred over the anchor. */
  CENTER_CENTER(Gravity.CENTER, 0.5f, -0.5f, 0.5f, -0.5f),
  /** Top centre of the window, or above the anchor and centred on it. */
  CENTER_TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0.5f, -0.5f, 0f, -1f),
  /** Left middle of the window, or left of the anchor and level with its middle. */
  LEFT_CENTER(Gravity.START | Gravity.CENTER_VERTICAL, 0f, -1f, 0.5f, -0.5f),
  /** Bottom right of the window, or below the anchor with their right edges lined up. */
  RIGHT_BOTTOM(Gravity.END | Gravity.BOTTOM, 1f, -1f, 1f, 0f);

  final int gravity;
  final float ax, bx, ay, by;

  DialogGravity(int gravity, float ax, float bx, float ay, float by) {
    this.gravity = gravity;
    this.ax = ax;
    this.bx = bx;
    this.ay = ay;
    this.by = by;
  }
}
