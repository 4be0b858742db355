/*
 * The camera's settings screen, opened from live preview: the chip's settings list in its
 * sections; each row's tap or switch goes to the setting's flow in the Optical, Photo, Video and
 * System settings files, which pick a value in ParamSelectActivity or ask first, then send it.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.fastui.PreferenceView
import com.solvafen.core.dialog.showTips
import com.solvafen.core.settings.BaseCameraSettingActivity
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.CameraPreferenceSettingEventCallback
import com.solvafen.core.settings.loadPreferenceItemList
import kotlinx.coroutines.launch

/**
 * The activity is its own CameraPreferenceSettingEventCallback. It hands itself to the adapter and
 * the view model, so each row's tap comes back to one of the overrides below. Each override
 * forwards the tap to the matching BaseCameraSettingViewModel setter, along with this activity,
 * the adapter and, for some rows, a copy of the list.
 */
class CameraPreferenceSettingsActivity :
    BaseCameraSettingActivity<BaseCameraSettingViewModel, BaseSettingTypeAdapter<CameraPreferenceSettingEventCallback>>(),
    CameraPreferenceSettingEventCallback {

    /**
     * This is a getter, not a stored list: every read builds a new MutableList from
     * settingItemList, so each setter gets its own copy taken at the tap. Adding or removing
     * entries in that copy leaves settingItemList as it was. The PreferenceItem objects inside are
     * the same ones, though, so changing a field of an item shows in both.
     */
    private val items get() = settingItemList.toMutableList()

    /**
     * Returns the THEME extra, or -1 when the intent carries none, which
     * openCameraPreferenceSettingsActivity documents as the app's own style.
     */
    override fun bindTheme() = intent.getIntExtra(THEME, -1)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Swipe-to-close stays off unless the opener asked for it; an intent without the extra
        // counts as false.
        swipeBack(intent.getBooleanExtra(SWIPE_BACK, false))
    }

    /**
     * The activity fills both constructor arguments.
     */
    override fun provideViewModel() = BaseCameraSettingViewModel(this, this)

    /**
     * The adapter is typed with this activity's callback interface and given this, so its row
     * events arrive at the overrides of this class.
     */
    override fun provideAdapter() = BaseSettingTypeAdapter<CameraPreferenceSettingEventCallback>(this)

    /** A camera that cannot give its list leaves the screen empty with a tip. */
    override fun requestSettingListData(block: (List<PreferenceItem>) -> Unit) {
        // Runs in the view model's coroutine scope. Only an exception thrown while
        // loadPreferenceItemList runs inside this coroutine is caught here.
        viewModel.getScope().launch {
            try {
                loadPreferenceItemList(block)
            } catch (e: Exception) {
                Log.e("CameraPreferenceSettings", "settings list failed: $e")
                // Dismissed first, so the failed load leaves no loading indicator behind the tip.
                dismissLoading()
                showTips(supportFragmentManager, context, "Can't read the camera settings")
            }
        }
    }

    /**
     * Setters of this shape pass the position, the current value and the supported params with a
     * fresh copy of items. preferenceView is not passed on here, nor in any override except
     * settingResolution.
     */
    override fun setWhiteBalance(position: Int, curValue: String, supportParams: MutableList<Param>, preferenceView: PreferenceView) =
        viewModel.setWhiteBalance(position, curValue, supportParams, this, items, settingTypeAdapter)

    override fun setExposureCompensation(position: Int, curValue: String, supportParams: MutableList<Param>, preferenceView: PreferenceView) =
        viewModel.setExposureCompensation(position, curValue, supportParams, this, items, settingTypeAdapter)

    override fun setScene(position: Int, curValue: String, supportParams: MutableList<Param>, preferenceView: PreferenceView) =
        viewModel.setScene(position, curValue, supportParams, this, items, settingTypeAdapter)

    override fun setISO(position: Int, curValue: String, supportParams: MutableList<Param>, preferenceView: PreferenceView) =
        viewModel.setISO(position, curValue, supportParams, this, items, settingTypeAdapter)

    /**
     * supportParams may be null for this row and is forwarded as it is; the same holds for the
     * other rows declared with MutableList<Param>?.
     */
    override fun settingImageSize(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.setPhotoImageSize(position, curValue, supportParams, this, items, settingTypeAdapter)

    /**
     * The burst number row forwards to setPhotoBurstBate, and the capture delay row below to
     * setTimerPhotoParam; the view model's names differ from the callback names.
     */
    override fun settingBurstNumber(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.setPhotoBurstBate(position, curValue, supportParams, this, items, settingTypeAdapter)

    override fun setCaptureDelay(position: Int, curValue: String, supportParams: MutableList<Param>, preferenceView: PreferenceView) =
        viewModel.setTimerPhotoParam(position, curValue, supportParams, this, items, settingTypeAdapter)

    /**
     * Rows of this shape hand the tapped PreferenceItem itself to the view model instead of a copy
     * of the whole list, and pass no items at all.
     */
    override fun setTimeLapseInterval(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setTimeLapseIntervalTime(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    override fun setTimeLapseDuration(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setTimeLapseDuration(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    /**
     * The only override that passes preferenceView on, together with both the tapped item and the
     * items copy.
     */
    override fun settingResolution(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>?, preferenceView: PreferenceView
    ) = viewModel.setResolution(position, curValue, preferenceItem, supportParams, preferenceView, this, items, settingTypeAdapter)

    override fun setEncodeMode(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.setEncodeMode(position, curValue, supportParams, this, items, settingTypeAdapter)

    override fun setSlowMotion(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setSlowMotion(position, curValue, preferenceItem, supportParams, this, items, settingTypeAdapter)

    override fun setFastMotion(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setFastMotion(position, curValue, preferenceItem, supportParams, this, items, settingTypeAdapter)

    override fun setVideoSegmentation(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.setVideoSegmentation(position, curValue, supportParams, this, items, settingTypeAdapter)

    /**
     * Anti-shake, like record mute below, gets neither this activity nor the list: only the row
     * data and the adapter.
     */
    override fun setAntiShake(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setAntiShake(position, curValue, preferenceItem, supportParams, settingTypeAdapter)

    override fun setLightFrequency(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>?, preferenceView: PreferenceView
    ) = viewModel.setLightFrequency(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    override fun setRecordMute(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setRecordMute(position, curValue, preferenceItem, supportParams, settingTypeAdapter)

    /**
     * The date stamp row goes to setDataStamp.
     */
    override fun setDateStamp(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.setDataStamp(position, curValue, supportParams, this, items, settingTypeAdapter)

    /**
     * Only curValue, this activity and the fragment manager reach formatSDCardAction; the row's
     * position, params and view are dropped.
     */
    override fun formatSDCard(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.formatSDCardAction(curValue, this, supportFragmentManager)

    override fun setMeteringMode(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setMeteringMode(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    override fun setDistortionCorrection(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setDistortionCorrection(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    override fun setLensAngle(position: Int, curValue: String, supportParams: MutableList<Param>?, preferenceView: PreferenceView) =
        viewModel.setLensAngle(position, curValue, supportParams, this, items, settingTypeAdapter)

    override fun setPowerOff(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setAutoPowerOff(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    override fun setTVSystem(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.setTVModeSystem(position, curValue, preferenceItem, supportParams, this, settingTypeAdapter)

    /**
     * Reset uses none of the row's arguments: resetFactory gets only the fragment manager.
     */
    override fun reset(
        position: Int, curValue: String, preferenceItem: PreferenceItem, supportParams: MutableList<Param>, preferenceView: PreferenceView
    ) = viewModel.resetFactory(supportFragmentManager)

    companion object {
        // Keys of the two extras. They are private, so openCameraPreferenceSettingsActivity is the
        // way to set them from outside this class.
        private const val SWIPE_BACK = "swipeBack"
        private const val THEME = "theme"

        /** swipeBack: the screen closes with a swipe; theme: a style for the screen, -1 for the app's. */
        fun openCameraPreferenceSettingsActivity(context: Context, swipeBack: Boolean, theme: Int) {
            // Both extras are always put, so the defaults read in bindTheme and onViewCreated
            // apply only to intents built elsewhere.
            context.startActivity(Intent(context, CameraPreferenceSettingsActivity::class.java)
                .putExtra(SWIPE_BACK, swipeBack).putExtra(THEME, theme))
        }
    }
}
