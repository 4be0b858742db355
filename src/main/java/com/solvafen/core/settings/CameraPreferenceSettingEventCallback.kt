/*
 * Declares the callback that settings rows call into, and routes each event to a per-setting
 * handler chosen by the row's integer itemFunction code. onClick dispatches taps. onSwitchEvent
 * turns user-made switch changes into "ON"/"OFF" values and dispatches them. Long presses and
 * seek-bar events are accepted but ignored. Implementers must supply every abstract setter, while
 * the beep, power-off, TV-system and reset handlers default to doing nothing. Each handler gets
 * the row position, the current value string, the allowed params and the row's view, plus the
 * PreferenceItem where its signature asks for it.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceBar
import com.obtafen.fastui.PreferenceView

/**
 * Implements the base callback's onClick, onSwitchEvent, onLongPress and onSeekBar, so concrete
 * screens only write the per-setting handlers below.
 */
interface CameraPreferenceSettingEventCallback: BaseOnSettingEventCallback{

    /**
     * Handlers whose list parameter is non-null are only reached after the dispatcher asserts
     * supportParams with !!, so they never see null.
     */
    fun setWhiteBalance(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setExposureCompensation(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setScene(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setISO(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    /**
     * Handlers with a nullable list, such as this one, receive supportParams exactly as the row
     * passed it, so implementations must handle null themselves.
     */
    fun settingImageSize(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun settingBurstNumber(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setCaptureDelay(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    /**
     * Unlike the simpler handlers, this also receives the full PreferenceItem. onClick dispatches
     * it for code 51.
     */
    fun setTimeLapseInterval(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setTimeLapseDuration(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun settingResolution(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setEncodeMode(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setSlowMotion(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setFastMotion(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setVideoSegmentation(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    /**
     * Reached only through onSwitchEvent for code 53, with curValue already converted to "ON" or
     * "OFF". onClick has no branch for it.
     */
    fun setAntiShake(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setLightFrequency(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    /**
     * Reached only through onSwitchEvent, for code 56.
     */
    fun setRecordMute(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setDateStamp(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun formatSDCard(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setMeteringMode(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setDistortionCorrection(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setLensAngle(
        position: Int,
        curValue: String,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    /**
     * Has an empty default body, so implementers may leave it out. onSwitchEvent calls it for code
     * 116, and without an override that switch change is dropped here.
     */
    fun setBeepSound(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {

    }

    /**
     * Empty by default. onClick calls it for code 115 after asserting that the list is non-null.
     */
    fun setPowerOff(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {

    }

    fun setTVSystem(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {

    }

    /**
     * Empty by default, and dispatched from onClick for code 102.
     */
    fun reset(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {

    }

    /**
     * Dispatches a tap by itemFunction. For example, a row with code 51 calls setTimeLapseInterval
     * with the item and the asserted list. A code with no branch, such as -1, matches nothing in
     * the when, so the tap does nothing.
     */
    override fun onClick(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int
    ) {
        // Branches that use supportParams!! throw NullPointerException when the row has no params,
        // so rows with those codes must carry a list. The remaining branches pass null through
        // unchanged.
        when (itemFunction) {
            1 -> settingImageSize(position, curValue, supportParams, preferenceView)
            2 -> settingBurstNumber(position, curValue, supportParams, preferenceView)
            3 -> setCaptureDelay(position, curValue, supportParams!!, preferenceView)
            51 -> setTimeLapseInterval(position, curValue, preferenceItem, supportParams!!, preferenceView)
            52 -> setTimeLapseDuration(position, curValue, preferenceItem, supportParams!!, preferenceView)
            101 -> setDateStamp(position, curValue, supportParams, preferenceView)
            30 -> setWhiteBalance(position, curValue, supportParams!!, preferenceView)
            31 -> setExposureCompensation(position, curValue, supportParams!!, preferenceView)
            32 -> setScene(position, curValue, supportParams!!, preferenceView)
            50 -> settingResolution(position, curValue, preferenceItem, supportParams, preferenceView)
            132 -> setEncodeMode(position, curValue, supportParams, preferenceView)
            503 -> setSlowMotion(position, curValue, preferenceItem, supportParams!!, preferenceView)
            55 -> setFastMotion(position, curValue, preferenceItem, supportParams!!, preferenceView)
            133 -> setVideoSegmentation(position, curValue, supportParams, preferenceView)
            100 -> setLightFrequency(position, curValue, preferenceItem, supportParams, preferenceView)
            33 -> setISO(position, curValue, supportParams!!, preferenceView)
            103 -> formatSDCard(position, curValue, supportParams, preferenceView)
            115 -> setPowerOff(position, curValue, preferenceItem, supportParams!!, preferenceView)
            128 -> setTVSystem(position, curValue, preferenceItem, supportParams!!, preferenceView)
            102 -> reset(position, curValue, preferenceItem, supportParams!!, preferenceView)
            130 -> setMeteringMode(position, curValue, preferenceItem, supportParams!!, preferenceView)
            131 -> setDistortionCorrection(position, curValue, preferenceItem, supportParams!!, preferenceView)
            129 -> setLensAngle(position, curValue, supportParams, preferenceView)
        }
    }


    /**
     * Handles switch toggles for the three switch-driven codes (53, 56, 116) and ignores all other
     * codes.
     */
    override fun onSwitchEvent(
        position: Int,
        isChecked: Boolean,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int,
        fromUser: Boolean
    ) {
        // fromUser comes from the switch's pressed state in PreferenceViewViewHolder. State set
        // while binding, such as setSwitchValue, therefore returns here instead of sending the
        // setting again.
        if (!fromUser) return

        when (itemFunction) {
            53 -> {
                // true becomes "ON" and false becomes "OFF", giving switch handlers the same
                // String value shape as the click handlers.
                val curValue = if (isChecked) "ON" else "OFF"
                setAntiShake(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            56 -> {
                val curValue = if (isChecked) "ON" else "OFF"
                setRecordMute(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            116 -> {
                val curValue = if (isChecked) "ON" else "OFF"
                setBeepSound(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
        }
    }

    /**
     * Long presses are accepted and ignored, even though the holder forwards every long click
     * here.
     */
    override fun onLongPress(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int
    ) {
    }

    /**
     * Seek-bar events are ignored by this callback.
     */
    override fun onSeekBar(
        position: Int,
        curValueId: Int,
        process: Int,
        preferenceBar: PreferenceBar,
        itemFunction: Int
    ) {
    }
}
