/*
 * Hands the chip factory contract an MStar chip: each createChip call makes new connect, settings,
 * preview and gallery parts, while the state part, MStartSyncData, is one shared object.
 */
package com.obtafen.mstarcore.create

import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory
import com.obtafen.mstarcore.component.MStarConnect
import com.obtafen.mstarcore.component.MStarGallery
import com.obtafen.mstarcore.component.MStarPreview
import com.obtafen.mstarcore.component.MStarSetting
import com.obtafen.mstarcore.component.MStartSyncData

/** Makes the MStar chip: Config.cgi connect, state, settings, live preview and camera album. */
class MStarFactory : ChipFactory {
    override fun createChip() = Chip(MStarConnect(), MStartSyncData, MStarSetting(), MStarPreview(), MStarGallery())

    companion object {
        // Lets Java call MStarFactory.create() directly.
        @JvmStatic
        fun create() = MStarFactory()
    }
}
