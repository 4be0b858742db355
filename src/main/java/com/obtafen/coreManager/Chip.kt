package com.obtafen.coreManager

/**
 * The camera chip families of the older core; the name of each is the name a DeviceInfo reports.
 */
enum class Chip {
    None, MStart, AllwV5, Icatch
}
