/*
 * Connects the two clickable views of DeviceFragment to its click methods. The constructor finds
 * each view by id in the given root, keeps a reference to it and sets a debouncing listener that
 * forwards the click to the fragment. unbind removes these listeners and may run only once.
 */
package com.obtafen.actioncamera.ui.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  private View viewEnterSurportDevs;

  private View viewEnterCamera;

  @UiThread
  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the text names the bound
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.ll_enter_surport_devs, "method 'enterSurportDevice'");
    viewEnterSurportDevs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterSurportDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_enter_camera, "method 'enterCamera'");
    viewEnterCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewEnterSurportDevs.setOnClickListener(null);
    viewEnterSurportDevs = null;
    viewEnterCamera.setOnClickListener(null);
    viewEnterCamera = null;
  }
}
