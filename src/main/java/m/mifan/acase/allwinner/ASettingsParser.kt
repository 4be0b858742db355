/*
 * Builds per-mode camera setting menus from XML fetched with jsoup, using a 10-second timeout per
 * fetch. An items document supplies titles (string elements) and option lists (string-array
 * elements); if its URL fails, a default URL is tried. A keys document then lists, for each mode,
 * which setting keys appear and in what order. A key's position within its mode becomes keyIndex,
 * which pairs it with the device's value list. parseSettingList also returns localised mode titles
 * and drops settings whose key has no title.
 */
package m.mifan.acase.allwinner

import java.net.URL
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class ASettingsParser {

    /**
     * value is declared in the body, so it is not part of equals, hashCode or copy, and callers
     * may overwrite it later.
     */
    data class Setting(val title: String, val key: String, val keyIndex: Int, val items: List<String>) {
        var value: String = ""
    }

    /*
     * Map
     *  MODE_KEY -> List of Setting
     */
    fun parseForUrl(keyXmlUrl: String, itemsXmlUrl: String, defaultItemsXmlUrl: String): Map<Int, List<Setting>> {
        // If both the items URL and the default URL fail, the result is an empty map.
        val itemXmlDoc = try {
            Jsoup.parse(URL(itemsXmlUrl), 10000)
        } catch (e: Exception) {
            try {
                Jsoup.parse(URL(defaultItemsXmlUrl), 10000)
            } catch (e: Exception) {
                return emptyMap()
            }
        }

        return try {
            val itemTitleMap = mutableMapOf<String, String>()
            val itemListMap = mutableMapOf<String, List<String>>()

            // If several elements share a name, the later one overwrites the earlier one.
            itemXmlDoc.select("string").forEach {
                val name = it.attr("name")
                val value = it.text()
                itemTitleMap[name] = value
            }

            itemXmlDoc.select("string-array").forEach {
                val name = it.attr("name")
                val values = mutableListOf<String>()
                it.children().forEach { value ->
                    values.add(value.text())
                }
                itemListMap[name] = values
            }

            // The keys document is fetched only after the items document parses. Any failure here
            // is caught below and yields an empty map.
            val keyXmlDoc = Jsoup.parse(URL(keyXmlUrl), 10000)
            val settingMap = mutableMapOf<Int, List<Setting>>()

            keyXmlDoc.select("string-array").forEach { el0 ->
                val key = el0.attr("name")
                val settingList = mutableListOf<Setting>()
                // getModeByKey throws for an unmapped array name, so a single unknown name empties
                // the whole result. Two arrays that map to the same mode leave only the later
                // list.
                settingMap[getModeByKey(key)] = settingList
                // keyIndex is the child's position in its array. An untitled key still gets a
                // Setting, with an empty title.
                el0.children().forEachIndexed { keyIndex, el1 ->
                    val itemKey = el1.text()
                    val title = itemTitleMap[itemKey] ?: ""
                    settingList.add(Setting(title, itemKey, keyIndex, itemListMap[itemKey] ?: emptyList()))
                }
            }

            return settingMap
        } catch (e: Exception) {
            return emptyMap()
        }
    }


    /**
     * Maps a mode number to the items-document key holding that mode's display title. The entry
     * order does not matter.
     */
    private val modes = mapOf(
        // MODE_KEY -> MODE_TITLE_KEY
        0 to "mode_normal_rec",
        1 to "mode_slowly_rec",
        2 to "mode_loop_rec",
        3 to "mode_timelapse_rec",
        4 to "mode_normal_pic",
        7 to "mode_timing_pic",
        5 to "mode_auto_pic",
        6 to "mode_continue_pic",
    )

    /**
     * Same parse as parseForUrl, but it returns a pair of maps: mode titles by mode number, and
     * titled settings by mode. Any failure returns two empty maps.
     */
    fun parseSettingList(keyXmlUrl: String, itemsXmlUrl: String, defaultItemsXmlUrl: String): Pair<Map<Int, String>, Map<Int, List<Setting>>> {
        val itemXmlDoc = try {
            Jsoup.parse(URL(itemsXmlUrl), 10000)
        } catch (e: Exception) {
            try {
                Jsoup.parse(URL(defaultItemsXmlUrl), 10000)
            } catch (e: Exception) {
                return Pair(emptyMap(), emptyMap())
            }
        }

        return try {
            val itemTitleMap = mutableMapOf<String, String>()
            val itemListMap = mutableMapOf<String, List<String>>()

            itemXmlDoc.select("string").forEach {
                val name = it.attr("name")
                val value = it.text()
                itemTitleMap[name] = value
            }

            itemXmlDoc.select("string-array").forEach {
                val name = it.attr("name")
                val values = mutableListOf<String>()
                it.children().forEach { value ->
                    values.add(value.text())
                }
                itemListMap[name] = values
            }

            val keyXmlDoc = Jsoup.parse(URL(keyXmlUrl), 10000)
            val settingMap = mutableMapOf<Int, List<Setting>>()

            keyXmlDoc.select("string-array").forEach { el0 ->
                val key = el0.attr("name")
                val settingList = mutableListOf<Setting>()
                settingMap[getModeByKey(key)] = settingList
                // keyIndex counts every child, including skipped ones. For children [A untitled, B
                // titled], B keeps keyIndex 1, so it still lines up with the device's value
                // positions.
                el0.children().forEachIndexed { keyIndex, el1 ->
                    val itemKey = el1.text()
                    println("item:$itemKey")
                    val title = itemTitleMap[itemKey] ?: ""
                    // Items without a title are skipped
                    if (title.isNotEmpty()) {
                        settingList.add(Setting(title, itemKey, keyIndex, itemListMap[itemKey] ?: emptyList()))
                    }
                }
            }

            // Only modes whose title key exists in the items document get an entry.
            val mapModeTitles = mutableMapOf<Int, String>()
            modes.forEach { (modeKey, modeTitleKey) ->
                val title = itemTitleMap[modeTitleKey]
                if (title != null) {
                    mapModeTitles[modeKey] = title
                }
            }

            Pair(mapModeTitles, settingMap)
        } catch (e: Exception) {
            Pair(emptyMap(), emptyMap())
        }
    }

    /**
     * Array names map to mode numbers 0–7, plus 8 for system settings. Anything else throws.
     */
    private fun getModeByKey(key: String): Int {
        return when (key) {
            "record_normal_setting_keys" -> 0
            "record_slow_setting_keys" -> 1
            "record_loop_setting_keys" -> 2
            "record_timelapse_setting_keys" -> 3
            "photo_normal_setting_keys" -> 4
            "photo_auto_setting_keys" -> 5
            "photo_burst_setting_keys" -> 6
            "photo_time_setting_keys" -> 7
            "system_setting_keys" -> 8
            else -> throw IllegalArgumentException("key:$key , 还没有映射")
        }
    }
}
