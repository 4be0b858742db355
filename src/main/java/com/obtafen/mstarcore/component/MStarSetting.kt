/*
 * Implements the Setting interface for a camera by mapping each setting operation onto a named
 * device parameter key such as "Camera.Menu.VideoRes". Each key is handed to helpers inherited
 * from MStarBase, which send a set or get request and wrap the reply as an ApiResultResponse. The
 * burst and time-lapse option lists are fixed in code. getPreferenceItemList builds a fixed menu
 * with buildParameter, then fills in current values from a single read of the parameter list,
 * matching each item's name to the key "Camera.Menu.<name>". It also writes the shared
 * MStartSyncData work mode when the camera reports a video UI mode.
 */
package com.obtafen.mstarcore.component

import android.util.Log
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.mstarcore.core.MStarBase
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MStarSetting : MStarBase(), Setting {
    private val name = "MStart"

    /**
     * param.value is force-unwrapped, so a null value throws NullPointerException before any
     * request is sent; the same holds for the other setters that use param!!.value!!.
     */
    override suspend fun setResolution(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse {
        Log.e("TAG", "setImageSize: ${param.value}")
        return   responseSetConvert("Camera.Menu.VideoRes", param!!.value!!)
    }
    override suspend fun setImageSize(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse{
        Log.e("TAG", "setImageSize: ${param.value}")
        return   responseSetConvert("Camera.Menu.ImageRes", param!!.value!!)
    }
    override suspend fun setFastMotion(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse{
        TODO("Not yet implemented")
    }
    override suspend fun setSlowMotion(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse{
        return  responseSetConvert("Camera.Menu.SlowMotion",param!!.value!!)
    }
    /**
     * Only the powerOff string is sent; preferenceItem and param play no part in the request.
     */
    override suspend fun setPowerOff(powerOff: String,preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse{
        return  responseSetConvert("Camera.Menu.PowerSaving",powerOff)
    }
    override  suspend fun getSSIDName() : ApiResultResponse{
        return responseGetConvert("Net.WIFI_AP.SSID")
    }
    /**
     * Writes the same key that getSSIDName reads, so a successful set should show up on the next
     * get; the password pair below shares "Net.WIFI_AP.CryptoKey" in the same way.
     */
    override suspend fun setApModeSSID(ssid: String)  : ApiResultResponse{
        return responseSetConvert("Net.WIFI_AP.SSID",ssid)
    }
    override suspend fun setApModePassword(password: String) : ApiResultResponse{
        return responseSetConvert("Net.WIFI_AP.CryptoKey",password)
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        return responseGetConvert("Net.WIFI_AP.CryptoKey")
    }

    /**
     * Sends the same key and value as resetDevice, but returns the converted response instead of a
     * bare success flag.
     */
    override suspend fun reset(): ApiResultResponse {
        return responseSetConvert("FactoryReset","FactoryReset")
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        return responseSetConvert("SD0","format")
    }

    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun setBeep(soundIndicator: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse{
        return   responseSetConvert("Camera.Menu.SoundIndicator",soundIndicator)
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        return  responseSetConvert("Camera.Menu.TVSystem",tvSystem)
    }

    /**
     * The key argument is ignored; only wbValue is sent, under "Camera.Menu.AWB". setEV below
     * treats its key the same way.
     */
    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        return  responseSetConvert("Camera.Menu.AWB",wbValue)
    }

    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        return responseSetConvert("Camera.Menu.EV",evValue)
    }

    override suspend fun setISO(key: String, evValue: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setEffectScene(key: String, evValue: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setBurstNumber(workMode: String, subWorkMode: String, param: PreferenceItem.Param): ApiResultResponse {
        return  responseSetConvert("Camera.Menu.PhotoBurst",param!!.value!!)
    }

    /**
     * Every argument is ignored: the device clock is set to the current time through setDate, and
     * the raw MstarResponse is converted with responseConvert.
     */
    override suspend fun setDateStamp(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return this.responseConvert(setDate())
    }

    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        // Each option pairs a value string with an integer that runs 0, 1, 2 in list order; the
        // time-lapse list below follows the same pattern.
        val list = ArrayList<PreferenceItem.Param>()
        list.add(PreferenceItem.Param("OFF", 0))
        list.add(PreferenceItem.Param("3_1SEC", 1))
        list.add(PreferenceItem.Param("5_1SEC", 2))
        return list
    }

    override suspend fun getFirmwareVersion(): ApiResultResponse {
        return responseGetConvert("FWversion")
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        val list = ArrayList<PreferenceItem.Param>()
        list.add(PreferenceItem.Param("OFF", 0))
        list.add(PreferenceItem.Param("2SEC", 1))
        list.add(PreferenceItem.Param("10SEC", 2))
        return list
    }

    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        return  responseSetConvert("Camera.Menu.Timelapse",interval)
    }

    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun openEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    suspend fun setDate(date: Date? = null): MstarResponse {
        // The backslash stops Kotlin string templating, so the fields are joined by a literal '$'.
        // No locale or time zone is given, so the phone's default time zone is used.
        val dateFormat = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss", Locale.US)
        // A null date means now.
        val t = dateFormat.format(date ?: Date())
        return setParameterValue("TimeSettings", t)
    }

    suspend fun resetNetwork() = setParameterValue("Net", "reset")
    suspend fun shutdown(): MstarResponse {
        return setParameterValue("Camera.System.Power", "Off")
    }


    /**
     * Reduces the reply to its success flag; format below does the same for "SD0".
     */
    suspend fun resetDevice(): Boolean {
        return setParameterValue("FactoryReset", "FactoryReset").success
    }

    suspend fun format(): Boolean {
        return setParameterValue("SD0", "format").success
    }


    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        // Arguments are itemFunction, uiType, title, key, option list and alias. An empty option
        // string gives an item with no params.
        val preferenceList = mutableListOf(
            buildParameter(116, 2, "Beep", "SoundIndicator", "", "setting_item_beep_sound"),
            buildParameter(115, 1, "PowerSaving", "PowerSaving", "OFF#Off|1MIN#1 min|5MIN#5 min", "setting_item_auto_off"),
            buildParameter(128, 1, "TV", "TVSystem", "NTSC|PAL", "setting_item_tv_system"),

            buildParameter(103, 1, "Format", "SD0", "", "setting_item_format"),
            buildParameter(102, 1, "Reset", "FactoryReset", "", "setting_item_reset"),

            buildParameter(1, 1, "ImageRes", "ImageRes", "20MP|16MP|12MP|8MP", "setting_item_image_size"),
            buildParameter(50, 1, "VideoRes", "VideoRes", "4K15|2.7K30|1080P60|1080P30|720P120", "setting_item_resolution"))

        // If the read fails, every item keeps the values that buildParameter gave it.
        val data = getParameterList()
        if (data.success) {
            val uiMode = data.map["Camera.Menu.UIMode"]
            if (uiMode == "VIDEO_PREVIEW" || uiMode == "VIDEO_RECORDING") {
                // The mode is set to 1 only while it is still -1, so a mode chosen earlier
                // elsewhere is never overwritten here.
                if (MStartSyncData.curAliveMainWorkModeMagic == -1) {
                    MStartSyncData.curAliveMainWorkModeMagic = 1
                }
            }
            preferenceList.forEach {
                // For example, the item named "TVSystem" reads "Camera.Menu.TVSystem"; a missing
                // key yields "".
                it.value = data.map["Camera.Menu.${it.name}"] ?: ""
                // The row shows the chosen option's display text, or the value itself when no
                // option matches, in place of the title.
                it.valueAlias = it.params.find { p -> p.value == it.value }?.valueAlias
                if (it.name == "SoundIndicator") {
                    // Any value other than "ON", including the "" for a missing key, becomes "0".
                    // valueId is set to the same number only for this item.
                    it.value = if (it.value == "ON") "1" else "0"
                    it.valueId = it.value.toInt()
                }
            }
        }
        // Logs the whole list as JSON through Gson, after the values have been filled in.
        Log.e("TAG", "getPreferenceItemList: ${Gson().toJson(preferenceList)}" )

        return preferenceList
    }

    // Options are separated by '|'; each option is either "value" or "value#display".
    private fun buildParameter(itemFunction: Int, uiType: Int, title: String, key: String, list: String, alias: String): PreferenceItem {
        val preferenceItem = PreferenceItem(itemFunction, uiType)
        // The key becomes the item's name, which getPreferenceItemList later prefixes with
        // "Camera.Menu." to find the current value; title goes to valueAlias.
        preferenceItem.name = key
        preferenceItem.valueAlias = title
        preferenceItem.params = arrayListOf()
        preferenceItem.alias = alias
        if (list.isNotEmpty()) {
            list.split("|").forEach {
                Log.e("TAG", "buildParameter: ${it}   $it" )
                val n = it.split("#")
                var v: String
                var d: String
                // For example, "1MIN#1 min" gives value "1MIN" and display "1 min", while "NTSC"
                // gives "NTSC" for both. An option with two or more '#' splits into more than two
                // parts, so the whole option is used for both.
                if (n.size == 2) {
                    v = n.first()
                    d = n.last()
                } else {
                    v = it
                    d = it
                }
                // Each param gets -1 and null for its middle arguments; only the value and the
                // display text come from the option string.
                preferenceItem.params += PreferenceItem.Param(v,-1,null,d)
            }

        }
        return preferenceItem
    }
}
