package com.obtafen.usermodule.util

import com.obtafen.frame.ContextHolder
import com.tencent.mmkv.MMKV

/** The user's two switches, kept in MMKV: automatic firmware updates and the improvement plan. */
object MMKVManager {
    private const val FIRMWARE_AUTO = "firmware_auto"
    private const val IMPROVEMENT = "improvement"

    private val kv: MMKV by lazy {
        MMKV.initialize(ContextHolder.context)
        MMKV.defaultMMKV()
    }

    fun setFirmwareAuto(auto: Boolean) {
        kv.encode(FIRMWARE_AUTO, auto)
    }

    fun getFirmwareAuto(): Boolean = kv.decodeBool(FIRMWARE_AUTO, false)

    fun setImprovement(join: Boolean) {
        kv.encode(IMPROVEMENT, join)
    }

    fun getImprovement(): Boolean = kv.decodeBool(IMPROVEMENT, false)
}
