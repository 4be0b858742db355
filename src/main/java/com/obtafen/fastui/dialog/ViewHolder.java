/*
 * Looks up views in a dialog's inflated layout, keeping each one found.
 */
package com.obtafen.fastui.dialog;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

public class ViewHolder {

  private final SparseArray<View> views = new SparseArray<>();
  private final View root;

  ViewHolder(View root) {
    this.root = root;
  }

  /**
   * null when the layout has no view with that id.
   */
  @SuppressWarnings("unchecked")
  public <T extends View> T getView(@IdRes int id) {
    View view = views.get(id);
    if (view == null) {
      view = root.findViewById(id);
      if (view != null) views.put(id, view);
    }
    return (T) view;
  }
}
