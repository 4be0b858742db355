/*
 * Builds the settings-screen entries for one camera mode. getPreferenceList asks the protocol for
 * the mode's current values and reads the parsed Setting list for that mode from
 * protocol.settingLists. It then writes each value into its Setting and converts the list with
 * toParameterList. That step prepends a category header and skips keys found in removeParameter,
 * and buildPreferenceItem turns each remaining Setting into a PreferenceItem with indexed option
 * labels.
 */
package com.obtafen.allwinner.core

import android.util.Log
import com.obtafen.chipCorefactory.model.PreferenceItem

/**
 * protocol and loadSettings come from AllwBase. The Setting objects edited here belong to
 * protocol.settingLists, so values written into them stay on those objects across calls.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
open class AWSettingBase : AllwBase() {
    /**
     * 要过滤掉的设置条目
     */
    private val removeParameter = arrayOf(
        "ml_camera_whitebalance",
        "ml_camera_exposure",
        "ml_camera_iso",
        "ml_record_eis",    //录像视频防抖
        "ml_device_time_config",    //日期时间设置
        "ml_device_time_config",
        "ml_device_wireless_reset"
    )

    /**
     * 需要加入模式为8的系统设置项
     */
    val systemParameter = arrayOf(
        "ml_camera_imagerotation", //旋转画面
        "ml_device_wireless_reset",
        "ml_camera_lightsourcefrequency", //光频
        "ml_camera_ledindicator",  //状态指示灯
        "ml_camera_autoscreensaver",   //自动关机
        "ml_camera_timedshutdown", //定时关机
        "ml_device_language",  //语言
        "ml_device_beep",  //哔哔声
        "ml_device_datetime_format",   //日期和时间显示格式
        "ml_device_time_config"
    )


    /**
     * Values are fetched before loadSettings() runs, and settingLists is read only after it; a
     * mode with no list gives an empty result. Each Setting takes the entry at its keyIndex, or an
     * empty string when that lookup is null.
     */
    suspend fun getPreferenceList(mode: Int): List<PreferenceItem> {
        Log.e("allw--", "AWSettingBase----getPreferenceList()全志mode：$mode")
        //1. 获得所有item key的值
        val vals = protocol.getParameterValueList(mode.toString())
        //2.根据mode 找到引用数据
        //2-1. 读书是否需要更新

        loadSettings()
        val items = protocol.settingLists[mode] ?: return emptyList<PreferenceItem>()
        items.forEach { item ->
            item.value = vals[item.keyIndex] ?: ""
        }
        // The logged Settings do not show value, because it is excluded from the data class
        // toString.
        Log.e("allw--", "AWSettingBase----getPreferenceList()result：$items")
        //返回
        return items.toParameterList(removeParameter, mode)
    }

    //1.先判断是否是系统设置，如果是单独处理
    //2.如果不是则添加标题为video
    //3.再对某些key设置功能类型:reset功能，format功能
    fun List<ASettingsParser.Setting>.toParameterList(
        remove: Array<String>,
        mode: Int
    ): List<PreferenceItem> {
        //1. 过滤不需要的
        //2. 对某些key设置功能类型
        var preferenceItem: PreferenceItem
        val preferenceItemList = mutableListOf<PreferenceItem>()
        // Every option row uses UI type 1.
        val localStringTextId = 1

        //2.如果不是则添加标题为video
        preferenceItem = PreferenceItem(0, 0)

        // Mode 8 gets the system header and every other mode, photo modes 4 to 7 included, gets
        // the video header, so the list always starts with exactly one header item of function 0.
        if (8 == mode) {
            preferenceItem.name = "System setting"
            preferenceItem.alias = "setting_category_system"
        } else {
            when (mode) {
                0, 1, 2, 3 -> {
                    preferenceItem.name = "Video"
                    preferenceItem.alias = "setting_category_video"
                }
                else -> {
                    preferenceItem.name = "Video"
                    preferenceItem.alias = "setting_category_video"
                }
            }
        }

        preferenceItemList.add(preferenceItem)


        // 需要过滤的
        forEach {
            // Keys are filtered by exact match against remove, and skipped keys add no row.
            if (remove.any { e -> e == it.key }) {
                return@forEach
            }
            // Function 1 is the default. Resolution and slow-motion keys get 50, format gets 103
            // and factory reset gets 102.
            var itemFunction = 1
            when(it.key){
                "ml_record_resolution" -> itemFunction = 50
                "ml_record_slowmotion" -> itemFunction = 50
                "ml_timelapse_resolution" -> itemFunction = 50
                "ml_device_format" -> itemFunction = 103
                "ml_device_resetfactory" -> itemFunction = 102
            }

            preferenceItem = buildPreferenceItem(
                itemFunction,
                localStringTextId,
                it.value,
                it.title,
                it.items,
                it.key
            )
            preferenceItemList.add(preferenceItem)
        }

        return preferenceItemList
    }

    private fun buildPreferenceItem(
        itemFunction: Int,
        uiType: Int,
        valueAlias: String,
        title: String,
        list: List<String>,
        alias: String
    ): PreferenceItem {

        val preferenceItem = PreferenceItem(itemFunction, uiType)
        preferenceItem.name = title
        // value holds an option index as text. With value "2" and options [a, b, c] the label is
        // c; an index outside the list leaves valueAlias unset, an empty value skips the lookup,
        // and non-numeric text makes toInt throw.
        if (valueAlias.isNotEmpty()) {
            val int = valueAlias.toInt()
            if (int > -1 && int < list.size) {
                preferenceItem.valueAlias = list[int]
            }
        }
        preferenceItem.params = mutableListOf()
        preferenceItem.alias = alias

        // Each option becomes a Param carrying its label and its position, matching the index form
        // that value uses.
        if (list.isNotEmpty()) {
            for (i in 0..list.lastIndex) {
                println("preferenceItem at $i is ${list[i]}")
                preferenceItem.params += PreferenceItem.Param(
                    list[i],
                    i,
                    params = list[i]
                )
            }
        }
        return preferenceItem
    }
}
