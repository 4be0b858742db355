/*
 * The values that the chip components hand to the app: a command result, battery and SD card
 * state, the connected device, work modes and sub-modes, the optical shortcut menu and the
 * settings list, and the live stream address.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.chipCorefactory.SupportChip

/** Result of one camera command; data carries the reply text, map the parsed reply where a chip has one. */
class ApiResultResponse(val success: Boolean, val data: String = "", val code: Int = 0, val msg: String = "") {
    var map: Map<String, String>? = null
    override fun toString() = "ApiResultResponse(success=$success, data=$data, code=$code, msg=$msg)"
}

/** capacity in percent, charge while the camera is powered. */
class Battery(val capacity: Int, val charge: Boolean) {
    override fun toString() = "Battery(capacity=$capacity, charge=$charge)"
}

/** exist is whether a usable card is in; total and used as the camera reports them. */
class SDCard(val exist: Boolean) {
    var total: String? = null
    var used: String? = null
    var sdcardStatus: Int = 0
    override fun toString() = "SDCard(exist=$exist, total=$total, used=$used, sdcardStatus=$sdcardStatus)"
}

/** What a connect found: firmware version, the camera's current mode, product name, chip and the raw reply. */
class DeviceMode(val firmwareVersion: String, val mode: String, val productName: String, val chip: SupportChip, val raw: String) {
    override fun toString() = "DeviceMode(firmwareVersion=$firmwareVersion, mode=$mode, productName=$productName, chip=$chip)"
}

/** A main work mode: the chip's key and its kind, 1 record, 2 photo, 3 time-lapse. */
class WorkMode(val workmode_key: String, val workmode_key_define: Int, val name: String = "") {
    override fun toString() = "WorkMode($workmode_key, $workmode_key_define, $name)"
}

/** A sub-mode of a main mode; aliveValueMap holds the parameters shown with it. */
class Subworkmode(
    val subworkmode_key: String,
    val subworkmode_key_define: Int,
    val subworkmode_alias: String,
    val subworkmode_name: String = "",
    val normalIcon: String = "",
    val lightIcon: String = ""
) {
    var selected = false
    val isSelected: Boolean get() = selected
    var aliveValueMap: Map<String, String> = emptyMap()
    override fun toString() = "Subworkmode($subworkmode_key, $subworkmode_key_define, $subworkmode_alias, selected=$selected)"
}

/** The mode the camera is in and whether it is recording, with the seconds recorded so far. */
class WorkingMode(val workModeKey: String, val isWorking: Boolean) {
    var recordingTime: Int = 0
    override fun toString() = "WorkingMode(workModeKey=$workModeKey, isWorking=$isWorking, recordingTime=$recordingTime)"
}

/** One entry of the optical shortcut menu; type 1 ISO, 2 EV, 4 white balance, 5 scene. Also read by Gson. */
class OpticalMemuItem(val key: String, val type: Int, val opticalParamEntry: List<OpticalParamEntry>) {
    var value: String = ""
    var name: String = ""
}

/** One choice of an optical menu entry. */
class OpticalParamEntry(val key: String, val type: Int, val icon: String?) {
    @JvmField var name: String? = null
    fun setName(name: String?) {
        this.name = name
    }
}

/** Live stream address; type 1 is an RTSP url, 2 a stream the chip's SDK plays itself. */
class StreamModel(val type: Int, val url: String)

/** One row of the settings list; rows with itemFunction 0 are section headers. */
class PreferenceItem(val itemFunction: Int, var itemUIType: Int) {
    var id: Int = -1
    var name: String? = null
    var alias: String = ""
    var value: String = ""
    var valueId: Int = -1
    var valueAlias: String? = null
    var params: List<Param> = emptyList()
    var enable: Boolean = true
    var selected: Boolean = false

    /** One choice of a setting: the value sent to the camera, its id and the text shown (params). */
    class Param(var value: String, var valueId: Int = -1, var iconDrawable: String? = null, params: String? = null) {
        var valueAlias: String = params ?: ""
        override fun toString() = "Param($value, $valueId, $valueAlias)"
    }

    override fun toString() = "PreferenceItem($itemFunction, $name, $value, $valueAlias)"
}
