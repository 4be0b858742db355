/*
 * Keeps one process-wide cache of optics menu state: a mode value, the current menu index, and a
 * selected position for each of the scene, EV, ISO and white-balance menus, plus four menu
 * headers. The instance is built lazily on first read of instance through the nested Holder
 * object. Its init block reads resource ids from ThemeBuilder.instance, so ThemeBuilder must be
 * usable by then.
 */
package com.obtafen.coreManager.hisi.opticssetting

import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.dataModel.MenuHeaderData

class OpticsCacheDataManager {
    var modeType = 1

    var curMenu = 0
    var menuSceneEffectivePosition = 0
    var evMenuEffectivePosition = 0
    var menuISOEffectivePosition = 0
    var menuAWBEffectivePosition = 0

    var menusHeaderList: MutableList<MenuHeaderData> = ArrayList()

    private object Holder {
        val INSTANCE = OpticsCacheDataManager()
    }

    companion object {
        val instance: OpticsCacheDataManager
            get() = Holder.INSTANCE
    }

    /**
     * Headers are added in a fixed order (exposure compensation, ISO, AWB, scene), and only the
     * first is focusable, so index 0 of menusHeaderList is the EV header.
     */
    init {

        val themeBuilder = ThemeBuilder.instance

        val data = MenuHeaderData()
        data.menuName = "Exposure Compensation"
        data.menuResId = themeBuilder.modeEvResId
        data.menuOnResId = themeBuilder.modeEvOnResId;
        data.isCanFocus = true
        menusHeaderList.add(data)

        val data1 = MenuHeaderData()
        data1.menuName = "ISO"
        data1.menuResId = themeBuilder.modeISOResId
        data1.menuOnResId = themeBuilder.modeISOOnResId;
        data1.isCanFocus = false
        menusHeaderList.add(data1)

        val data2 = MenuHeaderData()
        data2.menuName = "AWB"
        data2.menuResId = themeBuilder.modeWBResId
        data2.menuOnResId = themeBuilder.modeWBOnResId;
        data2.isCanFocus = false
        menusHeaderList.add(data2)

        val data3 = MenuHeaderData()
        data3.menuName = "Scene"
        data3.menuResId = themeBuilder.modeScnResId
        data3.menuOnResId = themeBuilder.modeScnOnResId;
        data3.isCanFocus = false
        menusHeaderList.add(data3)
    }

    /**
     * Restores the same defaults as the field initializers; menusHeaderList keeps its entries and
     * focus flags unchanged.
     */
    fun off() {
        modeType = 1

        curMenu = 0
        menuSceneEffectivePosition = 0
        evMenuEffectivePosition = 0
        menuISOEffectivePosition = 0
        menuAWBEffectivePosition = 0
    }
}
