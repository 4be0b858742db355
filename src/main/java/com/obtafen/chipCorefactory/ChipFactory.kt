/*
 * How a chip family plugs in: its factory (XFactory.create()) is a ChipFactory, and createChip()
 * gives the chip's components. DeviceProxy.setChipFactory installs one. Chips without live preview
 * or a card album leave those modules null.
 */
package com.obtafen.chipCorefactory

import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData

interface ChipFactory {
    fun createChip(): Chip
}

class Chip(
    val connectModule: Connect,
    val syncDataModule: SyncData,
    val settingModule: Setting,
    val previewModule: Preview? = null,
    val galleryModule: Gallery? = null
)
