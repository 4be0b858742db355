package com.obtafen.mstarcore

/** One menu of the MStar optical shortcut asset (shortcut_menu/mstart.json): the Config.cgi property and its choices. */
class OpticalMenuItem(val key: String, val paramEntry: List<ParamEntry>) {
    class ParamEntry(val key: String, val icon: String?)
}
