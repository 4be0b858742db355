/*
 * Parses a device reply: code is the little-endian short at byte 4, and uid is the first 20
 * characters of the payload.
 */
package com.obtafen.allwinner.data

import com.rp.api.Packet

class Response(val data: ByteArray?) {
    var value: Int = 0
    /**
     * Null data or data shorter than 6 bytes gives code -1, so success is false.
     */
    val code: Int = if (data != null && data.size >= 6) {
        Packet.byteArrayToShort_Little(
            data,
            0x04
        ).toInt()
    } else {
        -1
    }
    val success: Boolean = (code != -1)
    val uid: String = if (data != null && data.size >= 20) String(
        data, Charsets.UTF_8
    ).substring(
        0, 20
    ) else ""

    override
    fun toString(): String {
        return "[code=$code,success=$success,uid=$uid]"
    }

}
