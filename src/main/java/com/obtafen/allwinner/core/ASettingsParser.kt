/*
 * Downloads two XML resource documents with Jsoup and turns them into per-mode lists of Setting
 * records. The items document supplies <string> titles and <string-array> option lists, each named
 * by a setting key. The key document holds one <string-array> per mode, whose children are setting
 * keys in order. Both parse methods follow the same flow: load the items document (falling back to
 * the default URL), index it into two maps, then walk the key document and group Settings under
 * the mode number from getModeByKey. Any failure after the items document loads gives empty maps.
 */
package com.obtafen.allwinner.core

import java.net.URL
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/// key为path名，值为key列表
// title为string名，值为key的值
// 底层value也是对应key的下标（从0开始）


class ASettingsParser {
    /**
     * One setting of a mode. title is the <string> text for key in the items document, keyIndex is
     * the child's position in the mode's key array, and items are the option labels, whose
     * positions are the values the setting takes.
     */
    data class Setting(
        val title: String,
        val key: String,
        val keyIndex: Int,
        val items: List<String>
    ) {
        /**
         * Filled in after parsing with the current value. Because it is declared outside the
         * constructor, it is left out of equals, hashCode, copy and toString.
         */
        var value:String = ""
    }

    /**
     * Maps mode numbers to <string> names in the items document, which parseSettingList resolves
     * to display titles. Mode 8 has no entry here, so it never gets a title.
     */
    private val modes: Map<Int, String> = mapOf(
        //key by parameterValue
        0 to "mode_normal_rec",
        1 to "mode_slowly_rec",
        2 to "mode_loop_rec",
        3 to "mode_timelapse_rec",
        4 to "mode_normal_pic",
        7 to "mode_timing_pic", //延时
        5 to "mode_auto_pic",
        6 to "mode_continue_pic",
    )

    /**
     * 根据key获得出ml_mode
     */
    private fun String.getModeByKey(): Int {
        // Any array name not listed here throws. The callers' catch turns that into an empty
        // result for the whole document, not just a skipped mode.
        return when (this) {
            "photo_auto_setting_keys" -> 5
            "record_loop_setting_keys" -> 2
            "photo_time_setting_keys" -> 7
            "record_normal_setting_keys" -> 0
            "system_setting_keys" -> 8
            "photo_burst_setting_keys" -> 6
            "photo_normal_setting_keys" -> 4
            "record_timelapse_setting_keys" -> 3
            "record_slow_setting_keys" -> 1
            else -> throw IllegalArgumentException("key:${this} , 还没有映射")
        }
    }


    /**
     * 从三个网址地址获得键值列表数据
     */
    fun parseSettingList(
        keyXmlUrl: String, itemsXmlUrl: String,
        defaultItemsXmlUrl: String
    ): Pair<Map<Int, String>, Map<Int,List<Setting>>> {
        // Jsoup waits up to 10000 ms per document. If the primary items URL fails, the default one
        // is tried; if both fail, the method returns empty maps without ever loading the key URL.
        val itemDoc = try {
            Jsoup.parse(URL(itemsXmlUrl), 10000)
        } catch (e: Exception) {
            try {
                Jsoup.parse(URL(defaultItemsXmlUrl), 10000)
            } catch (e: Exception) {
                return emptyMap<Int, String>() to emptyMap()
            }
        }
        try {
            // 1. string -> int
            val itemKeyIntMappings = mutableMapOf<String, String>()
            val itemValuesStringMappings = mutableMapOf<String, List<String>>()

            itemDoc.select("string").forEach { stringTag ->
                val key = stringTag.attr("name")
                val value = stringTag.text()
                // A repeated name keeps the last text seen.
                itemKeyIntMappings[key] = value
            }

            itemDoc.select("string-array").forEach { arrayTag ->
                val key = arrayTag.attr("name")
                val values = arrayTag.children().map { it.text() }
                itemValuesStringMappings[key] = values
            }

            // The key document is loaded only after both item maps are built, and a failure here
            // falls into the catch and gives empty maps.
            val keyDoc = Jsoup.parse(URL(keyXmlUrl), 10000)
            //1. string-array key为 mode,EVF,Record,Lapse ,Slow,Auto,Burst,
            //2. string-array key为photo_time, photo_auto,photo_burst,record_loop, system_style …
            //3. 每个model下的item key
            // 最终结果 :  mode:record；EVF:connect，preference:WB
            // 最终结果 :  0:record；1:connect，2:WB

            val result = mutableMapOf<Int, MutableList<Setting>>()
            keyDoc.select("string-array").forEach { stringArray ->
                val key = stringArray.attr("name")    //分割号
                val mode = key.getModeByKey()
                val childList = mutableListOf<Setting>().apply {
                    // The list is registered before it is filled, so a later array that resolves
                    // to the same mode replaces the earlier list.
                    result[mode] = this
                }

                // 下标按全部子项计数，包括被跳过的项
                stringArray.children().forEachIndexed { index, child ->
                    val keyValue =
                        child.text() //key名称，例如photo_module_resolution,mode,photo_preference_iso等
                    println("item:$keyValue")
                    //获取key对应的id[1]
                    val itemInt = itemKeyIntMappings[keyValue] ?: ""
                    // Keys without a <string> title are dropped, but index still advances. For
                    // example, children x and y, with only y titled, give one Setting with
                    // keyIndex 1.
                    if (itemInt.isNotEmpty()) {
                        //获取values key，有值的为分割号[4]
                        val values = itemValuesStringMappings[keyValue] ?: listOf()
                        //存入map
                        childList.add(Setting(itemInt, keyValue, index, values))
                    }
                }
            }

            // Keeps only modes whose name has a <string> entry; for example, 0 maps to the text of
            // mode_normal_rec when that entry exists.
            val mapped =
                modes.mapNotNull { entry -> entry.key to (itemKeyIntMappings[entry.value] ?: return@mapNotNull null) }
                    .toMap()

            return mapped to result
        } catch (e: Exception) {
        }
        return emptyMap<Int, String>() to emptyMap()
    }

    /**
     * Uses the same loading and indexing as parseSettingList but returns only the per-mode lists
     * and keeps every key, titled or not.
     */
    fun parseForUrl(
        keyXmlUrl: String, itemsXmlUrl: String,
        defaultItemsXmlUrl: String
    ): Map<Int, List<Setting>> {
        val itemDoc = try {
            Jsoup.parse(URL(itemsXmlUrl), 10000)
        } catch (e: Exception) {
            try {
                Jsoup.parse(URL(defaultItemsXmlUrl), 10000)
            } catch (e: Exception) {
                return emptyMap()
            }
        }
        try {
            // 1. string -> int
            val itemKeyIntMappings = mutableMapOf<String, String>()
            val itemValuesStringMappings = mutableMapOf<String, List<String>>()

            itemDoc.select("string").forEach { stringTag ->
                val key = stringTag.attr("name")
                val value = stringTag.text()
                itemKeyIntMappings[key] = value
            }

            itemDoc.select("string-array").forEach { arrayTag ->
                val key = arrayTag.attr("name")
                val values = arrayTag.children().map { it.text() }
                itemValuesStringMappings[key] = values
            }

            val keyDoc = Jsoup.parse(URL(keyXmlUrl), 10000)
            //1. string-array key为 mode,EVF,Record,Lapse ,Slow,Auto,Burst,
            //2. string-array key为photo_time, photo_auto,photo_burst,record_loop, system_style …
            //3. 每个model下的item key
            // 最终结果 :  mode:record；EVF:connect，preference:WB
            // 最终结果 :  0:record；1:connect，2:WB

            val result = mutableMapOf<Int, MutableList<Setting>>()
            keyDoc.select("string-array").forEach { stringArray ->
                val key = stringArray.attr("name")    //分割号
                val mode = key.getModeByKey()
                val childList = mutableListOf<Setting>().apply {
                    result[mode] = this
                }

                // Counts every child, so keyIndex matches the position in the key array, just as
                // in parseSettingList.
                var index = 0
                // Untitled keys are kept with an empty title, and with an empty items list when no
                // option array matches. With children x and y where only y is titled, both appear,
                // with indexes 0 and 1.
                stringArray.children().forEach { child ->
                    val keyValue =
                        child.text() //key名称，例如photo_module_resolution,mode,photo_preference_iso等
                    //获取key对应的id[1]
                    val itemInt = itemKeyIntMappings[keyValue] ?: ""
                    //获取values key，有值的为分割号[4]
                    val values = itemValuesStringMappings[keyValue] ?: listOf()
                    //存入map
                    childList.add(Setting(itemInt, keyValue, index++, values))

                }
            }
            return result
        } catch (e: Exception) {
        }
        // Reached only when loading the key document or mapping a mode fails after the items
        // document has loaded.
        return emptyMap()
    }
}
