/*
 * Shows the camera connection status on the home screen. The base connect fragment calls the
 * overridden callbacks on failure, success, connecting and lost connection. Each callback rewrites
 * the enter button's background and label and the two-line status text. The enter button checks
 * the live connection when clicked. If a camera is connected it opens the camera preview, and
 * otherwise it opens the supported-camera list, which the support entry also opens.
 */
package com.torbedex.crosstour.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.dialog.ShowTipStyle
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.guide.SupportCameraActivity
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.landerex.actioncamera.home.ConnectDeviceProxyFragment
import kotlinx.android.synthetic.main.fragment_device.*

class HomeFragment :ConnectDeviceProxyFragment<ConnectViewModel>() {

    override fun providerLayout(): Int {
        return R.layout.fragment_device
    }



    // requireContext throws IllegalStateException if the fragment is not attached, so this must
    // only be called once it is attached.
    override fun providerViewModel(): ConnectViewModel {
        // The view model is built through its (LifecycleOwner, Context) constructor
        return ConnectViewModel::class.java
                .getConstructor(LifecycleOwner::class.java, Context::class.java)
                .newInstance(this@HomeFragment, requireContext())
    }

    override fun onViewCreated(root: View) {
        // Calls super first so the base class finishes its own view setup before the listeners
        // below are attached.
        super.onViewCreated(root)

        frameLayoutEnterCamera.clickWithDuration {
            // The connection is checked at click time rather than taken from the last callback, so
            // a stale label cannot send the user to the preview.
            if (DeviceConnectManager.isConnected()) {
                val openIntent = Intent(requireContext(),SimplePreViewLayoutActivity::class.java)
                startActivity(openIntent)
            } else {
                startActivity(Intent(activity, SupportCameraActivity::class.java))
            }
        }
        viewSupport.clickWithDuration {
            startActivity(Intent(activity, SupportCameraActivity::class.java))
        }

        // createFromAsset throws if the font file is missing from assets. The bold-italic style is
        // applied on top of the bold font for both status views.
        val typeface = Typeface.createFromAsset(requireContext().assets, "fonts/archivo_bold.ttf")
        textViewConnectStatu.setTypeface(typeface, Typeface.BOLD_ITALIC)
        viewStatus.setTypeface(typeface, Typeface.BOLD_ITALIC)
        val typeface1 = Typeface.createFromAsset(requireContext().assets, "fonts/archivo_bold.ttf")
        viewTextSupport.setTypeface(typeface1, Typeface.BOLD)


    }


    // The button falls back to the normal style and asks the user to match a camera. The status
    // reads "camera", a line break, then "not connected".
    override fun onDeviceConnectFailed(throwable: Throwable?) {
        frameLayoutEnterCamera.setBackgroundResource(R.drawable.btn_normal_style)
        textViewEnterCamera.text = getString(R.string.match_camera)
        val statusText = StringBuilder()
                .append(getString(R.string.camera)).append("\n")
                .append(getString(R.string.camera_isnot_connect))
        textViewConnectStatu.text = statusText.toString()
    }

    // Only success uses the theme-colour background, which marks the button as ready to enter the
    // camera.
    override fun onDeviceConnectSuccess(deviceMode: DeviceMode) {
        textViewEnterCamera.setText(R.string.enter_camera)
        frameLayoutEnterCamera.setBackgroundResource(R.drawable.btn_theme_color_style)
        val statusText = StringBuilder()
                .append(getString(R.string.camera)).append("\n")
                .append(getString(R.string.connected))
        textViewConnectStatu.text = statusText.toString()
    }

    // Uses the same normal style as failure, so only the label and status text tell connecting
    // apart from failed.
    override fun onDeviceModeConnecting() {
        frameLayoutEnterCamera.setBackgroundResource(R.drawable.btn_normal_style)
        textViewEnterCamera.setText(R.string.matching_device)
        val statusText = StringBuilder()
                .append(getString(R.string.camera)).append("\n")
                .append(getString(R.string.connecting))
        textViewConnectStatu.text = statusText.toString()
    }

    // Only the activity style shows anything: a tip shown for 2000 ms with the offline tip
    // resource. The when has no else, so other styles do nothing.
    override fun needConnectDeviceToContinue(from: String, @ShowTipStyle tipStyle: Int) {
        when (tipStyle) {
            ShowTipStyle.dialog -> {

            }
            ShowTipStyle.activity -> {
                childFragmentManager.showTips(requireContext(), "Please Connect your camera", 2000L, null,
                        AlbumGlobalConfig.tip_device_offline)
            }
        }
    }

    // Leaves the other tip parameters at their defaults, unlike the 2000 ms tip above.
    override fun onDeviceLostConnected() {
        childFragmentManager.showTips(requireContext(), content = "Camera lost connected")
    }
}
