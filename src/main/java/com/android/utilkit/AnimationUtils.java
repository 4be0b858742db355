/*
 * Fades a view in or out. Showing makes the view visible at alpha 0 and fades it to 1; hiding
 * fades it to 0 and then makes it invisible, so the layout around it does not move.
 */
package com.android.utilkit;

import android.view.View;

public class AnimationUtils {

  public enum AnimationState { STATE_SHOW, STATE_HIDDEN }

  /**
   * duration is in milliseconds. A view already in the asked state is left alone.
   */
  public static void showAndHiddenAnimation(View view, AnimationState state, int duration) {
    view.animate().cancel();
    if (state == AnimationState.STATE_SHOW) {
      if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) return;
      if (view.getVisibility() != View.VISIBLE) view.setAlpha(0f);
      view.setVisibility(View.VISIBLE);
      view.animate().alpha(1f).setDuration(duration).start();
    } else {
      if (view.getVisibility() != View.VISIBLE) return;
      view.animate().alpha(0f).setDuration(duration)
          .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }
  }
}
