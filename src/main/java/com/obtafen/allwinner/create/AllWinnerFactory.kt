package com.obtafen.allwinner.create

import com.obtafen.allwinner.component.AWConnect
import com.obtafen.allwinner.component.AWSetting
import com.obtafen.allwinner.component.AWSyncData
import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory

/** Builds the Allwinner (AllWV5) chip: connect, state and settings over the shared AllwProtocol; no preview or album component. */
class AllWinnerFactory private constructor() : ChipFactory {
    override fun createChip() = Chip(AWConnect(), AWSyncData, AWSetting())

    companion object {
        @JvmStatic
        fun create() = AllWinnerFactory()
    }
}
