package com.obtafen.hisicore.create

import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory
import com.obtafen.hisicore.component.HisConnect
import com.obtafen.hisicore.component.HisiGallery
import com.obtafen.hisicore.component.HisiPreview
import com.obtafen.hisicore.component.HisiSetting
import com.obtafen.hisicore.component.HisiSyncData

/** Makes the HiSilicon (Hi3559) chip: HTTP CGI connect, state, settings, live preview and camera album. */
class HisFactory : ChipFactory {
    override fun createChip() = Chip(HisConnect, HisiSyncData, HisiSetting, HisiPreview(), HisiGallery())

    companion object {
        @JvmStatic
        fun create() = HisFactory()
    }
}
