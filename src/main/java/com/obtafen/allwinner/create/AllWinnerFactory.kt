package com.obtafen.allwinner.create

import com.obtafen.allwinner.component.AWConnect
import com.obtafen.allwinner.component.AWGallery
import com.obtafen.allwinner.component.AWPreview
import com.obtafen.allwinner.component.AWSetting
import com.obtafen.allwinner.component.AWSyncData
import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory

/** Builds the Allwinner (AllWV5) chip: connect, state, settings, live preview and camera album over the shared AllwProtocol. */
class AllWinnerFactory private constructor() : ChipFactory {
    override fun createChip() = Chip(AWConnect(), AWSyncData, AWSetting(), AWPreview(), AWGallery())

    companion object {
        @JvmStatic
        fun create() = AllWinnerFactory()
    }
}
