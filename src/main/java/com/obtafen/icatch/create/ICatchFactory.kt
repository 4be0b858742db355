/* The iCatch chip: its connect, state, settings, live view and album components. */
package com.obtafen.icatch.create

import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory
import com.obtafen.icatch.compoment.ICatchConnect
import com.obtafen.icatch.compoment.ICatchGallery
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.compoment.ICatchSetting
import com.obtafen.icatch.compoment.ICatchSyncData

/**
 * The constructor is private, so factories come only from create().
 */
class ICatchFactory private constructor() : ChipFactory {
    /**
     * Each chip gets a new ICatchConnect but shares the single sync instance and the setting,
     * preview and gallery objects with every other chip.
     */
    override fun createChip() = Chip(ICatchConnect(), ICatchSyncData.instance, ICatchSetting, ICatchPreview, ICatchGallery)

    companion object {
        fun create() = ICatchFactory()
    }
}
