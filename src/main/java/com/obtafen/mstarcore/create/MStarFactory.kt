package com.obtafen.mstarcore.create

import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory
import com.obtafen.mstarcore.component.MStarConnect
import com.obtafen.mstarcore.component.MStarSetting
import com.obtafen.mstarcore.component.MStartSyncData

/**
 * Makes the MStar chip: Config.cgi connect, state and settings. This version has no MStar live
 * preview or camera album, so those modules are left out and DeviceProxy reports them unsupported.
 */
class MStarFactory : ChipFactory {
    override fun createChip() = Chip(MStarConnect(), MStartSyncData, MStarSetting())

    companion object {
        @JvmStatic
        fun create() = MStarFactory()
    }
}
