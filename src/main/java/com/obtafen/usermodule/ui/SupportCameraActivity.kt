/*
 * Shows a vertical list of supported camera firmware entries, each with an image, a name and its
 * supported firmware version, and opens MatchingGuideActivity when an entry or its check text is
 * tapped. onViewCreated sets up the window and binds the three views. It then wires the toolbar so
 * that back finishes the screen and the right action opens UserManualActivity with 0. Next it
 * hands the list from SupportCameraConfig to SuperAdapter, with a listener that fills each item
 * view. Finally it registers a connect-success observer that closes the screen once a camera
 * connects.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.utilkit.DisplayHelper
import com.android.utilkit.extensions.click
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.ListItemDecoration
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.SupportCameraConfig
import com.obtafen.usermodule.SupportDeviceFirmware
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.camera.resource.GlobalThemeConfig

class SupportCameraActivity : UMBaseActivity<EmptyViewModel>() {
  /**
   * Uses the runtime class's simple name, so log lines carry the actual class name even when this
   * activity is subclassed.
   */
  private val TAG = this::class.java.simpleName

  private lateinit var root: ConstraintLayout
  private lateinit var viewTitlebar: SuperToolbar
  private lateinit var viewRecyclerView: RecyclerView

  override fun bindLayout(): Int = R.layout.activity_support_camera

  // The view model is built reflectively with this activity as lifecycle owner and context
  override fun bindViewModel(): EmptyViewModel =
    EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
      .newInstance(this, this)

  override fun bindTheme(): Int = R.style.BaseSupportDeviceStyle

  override fun onViewCreated(savedInstanceState: Bundle?) {
    swipeBack(false)
    immersive()
    darkMode(GlobalThemeConfig.darkMode)
    // The three lateinit fields are first assigned here, so reading them before onViewCreated
    // throws UninitializedPropertyAccessException.
    root = findViewById(R.id.root)
    viewTitlebar = findViewById(R.id.viewTitlebar)
    viewRecyclerView = findViewById(R.id.viewRecyclerView)

    viewTitlebar.statusPadding()
    viewTitlebar.setNavigationOnClickListener {
      finish()
    }
    viewTitlebar.setRightActionOnClickListener {
      UserManualActivity.startUserManualActivity(getActivity(), 0)
    }
    viewRecyclerView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
    // The 20 is in dp and is converted to pixels by DisplayHelper before it reaches the
    // decoration.
    viewRecyclerView.addItemDecoration(
      ListItemDecoration(DisplayHelper.dpToPx(20), false)
    )
    viewRecyclerView.adapter = SuperAdapter.create(
      SupportCameraConfig.getSupportDeviceFirmwareList(),
      0,
      1,
      R.layout.item_support_camera,
      object : SuperAdapter.OnViewLoadedListener {
        // Runs for every bound item and sets the typefaces again each time. The item arrives as
        // Any, so an entry of another type in the list would throw ClassCastException at the cast
        // below.
        override fun onViewLoaded(itemView: View, any: Any, position: Int) {
          val viewImageDevice = itemView.findViewById<ImageView>(R.id.viewImageDevice)
          val viewName = itemView.findViewById<TextView>(R.id.viewName)
          val viewTextSupportDecs = itemView.findViewById<TextView>(R.id.viewTextSupportDecs)
          val viewTextCheck = itemView.findViewById<TextView>(R.id.viewTextCheck)
          viewName.setTypeface(null, Typeface.BOLD_ITALIC)
          viewTextCheck.setTypeface(null, Typeface.BOLD_ITALIC)
          viewTextSupportDecs.setTypeface(null, Typeface.BOLD_ITALIC)
          // This statement casts and smart-casts, so in the lines after it 'any' is read as
          // SupportDeviceFirmware.
          any as SupportDeviceFirmware
          viewImageDevice.setImageResource(any.imgRes)
          viewName.text = any.name
          viewTextSupportDecs.text = any.supportFMVersion
          // The check text opens the same guide as a tap on the whole item, which onViewClicked
          // handles.
          viewTextCheck.click {
            startActivity(Intent(this@SupportCameraActivity, MatchingGuideActivity::class.java))
          }
        }

        override fun onViewClicked(itemView: View, any: Any, position: Int) {
          startActivity(Intent(this@SupportCameraActivity, MatchingGuideActivity::class.java))
        }
      }
    )

    // The observer is registered with this activity as its owner. A successful connection only
    // logs and closes the list, and it does not start any other screen.
    DeviceConnectManager.observeConnectSuccess(this) {
      Log.i(TAG, "--------Camera Connect Success ---------")
      finish()
    }
  }
}
