/*
 * Contract for objects that can take a Typeface to apply.
 */
package com.android.awesomefont;

import android.graphics.Typeface;

public interface HasTypeface {

  void setTypeface(Typeface typeface);
}
