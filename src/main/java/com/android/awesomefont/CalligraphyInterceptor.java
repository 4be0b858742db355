/*
 * Wraps each view inflation so that, after the rest of the chain has built the view, a Calligraphy
 * instance made from the given config can process it and return the view to keep.
 */
package com.android.awesomefont;

import android.view.View;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public class CalligraphyInterceptor implements Interceptor {

  private final Calligraphy calligraphy;

  public CalligraphyInterceptor(CalligraphyConfig calligraphyConfig) {
    this.calligraphy = new Calligraphy(calligraphyConfig);
  }

  @Override
  public InflateResult intercept(Chain chain) {
    // Proceeding first means the view, context and attributes handed on below already exist.
    InflateResult result = chain.proceed(chain.request());
    View view = calligraphy.onViewCreated(result.view(), result.context(), result.attrs());
    return result.toBuilder().view(view).build();
  }

}
