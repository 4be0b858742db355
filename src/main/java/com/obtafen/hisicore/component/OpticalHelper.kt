/*
 * Builds the optical menus (ISO, exposure compensation, white balance, scene) of a HiSilicon work
 * mode from the menu model HisiSyncData loaded: a menu exists when the camera listed it for that
 * mode; its entries are the camera's options in order, and its value the option now active.
 */
package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry

object OpticalHelper {

    fun getOpticalShortcutMenuEntry(workmodeKey: String): List<OpticalMemuItem> = listOfNotNull(
        getISOOpticalParams(workmodeKey),
        getExposureCompensationOpticalParams(workmodeKey),
        getAWBOpticalParams(workmodeKey),
        getSceneOpticalParams(workmodeKey)
    )

    fun getISOOpticalParams(workmodeKey: String) = menu(workmodeKey, 1, "ISO")

    fun getExposureCompensationOpticalParams(workmodeKey: String) = menu(workmodeKey, 2, "Exposure Compensation", "Exposure")

    fun getAWBOpticalParams(workmodeKey: String) = menu(workmodeKey, 4, "AWB")

    fun getSceneOpticalParams(workmodeKey: String) = menu(workmodeKey, 5, "Scene")

    // type is the menu kind (1 ISO, 2 EV, 4 white balance, 5 scene). The neutral entry (AUTO, 0,
    // Normal) has type 0, the one auto mode sends; every other entry its place counted from 1.
    private fun menu(workmodeKey: String, type: Int, vararg menuNames: String): OpticalMemuItem? {
        val menuName = menuNames.firstOrNull { HisiSyncData.workModePrimaryMenuSupportParams.containsKey("$workmodeKey@_@$it") } ?: return null
        val key = "$workmodeKey@_@$menuName"
        val entries = HisiSyncData.workModePrimaryMenuSupportParams.getValue(key).mapIndexed { index, option ->
            OpticalParamEntry(option, if (option in setOf("AUTO", "0", "Normal")) 0 else index + 1, null).apply { name = option }
        }
        return OpticalMemuItem(menuName, type, entries).apply {
            name = menuName
            value = HisiSyncData.workModePrimaryMenuActiveValue[key] ?: ""
        }
    }
}
