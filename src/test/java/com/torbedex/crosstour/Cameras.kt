/*
 * The camera stand-ins by chip, as the start and the tests choose them: each is started on this
 * machine's loopback and gives the camera.host value that points the app at it.
 */
package com.torbedex.crosstour

import com.obtafen.allwinner.core.AllwProtocol
import com.obtafen.cameras.AllwinnerCamera
import com.obtafen.cameras.HisiCamera
import com.obtafen.cameras.MStarCamera
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.icatchcamera.ICatchCamera

/** [standIn]: the stand-in itself, where a test reads its state. */
class Camera(val chip: String, val host: String, val stop: () -> Unit, val standIn: Any? = null)

object Cameras {
    val support = mapOf("icatch" to SupportChip.ICatch, "hisi" to SupportChip.HISI3559, "mstar" to SupportChip.MStart, "allwinner" to SupportChip.AllWV5)
    val chips = support.keys.toList()

    /**
     * The Allwinner protocol takes the camera host once per process, and appends its port 8082:
     * it is made here with the host that reaches the Allwinner stand-in whichever camera runs.
     */
    init {
        System.setProperty("camera.host", "localhost")
        AllwProtocol.instance
    }

    /** The iCatch camera answers at 127.0.0.1 only and the Allwinner one on port 8082 of the host, so the Allwinner one goes by "localhost". */
    fun start(chip: String): Camera = when (chip) {
        "icatch" -> { ICatchCamera.reset(); Camera(chip, ICatchCamera.HOST, {}) }
        "hisi" -> HisiCamera(true).let { Camera(chip, it.start(), it::stop) }
        "mstar" -> MStarCamera().let { Camera(chip, it.start(), it::stop, it) }
        "allwinner" -> AllwinnerCamera().start().let { Camera(chip, "localhost", it::close, it) }
        else -> throw IllegalArgumentException("no camera stand-in for $chip; one of $chips")
    }.also { System.setProperty("camera.host", it.host) }
}
