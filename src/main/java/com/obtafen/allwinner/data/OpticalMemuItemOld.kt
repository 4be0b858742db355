package com.obtafen.allwinner.data

/** One optical shortcut menu entry as shortcut_menu/allwv5.json writes it (read by Gson): a setting key and its choices. */
class OpticalMemuItemOld(val key: String, val paramEntry: List<ParamEntry>) {
    class ParamEntry(val key: String, val icon: String?)
}
