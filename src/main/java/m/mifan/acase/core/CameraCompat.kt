/*
 * Keeps one process-wide Case, chosen by camera chip, and builds, swaps or releases it.
 * checkDevice maps the camera's fixed IP address to a Chip, sets isNeedCompat, and releases the
 * current case when the address is unknown. getCase(chip) reuses the cached case_ when its chip
 * matches; otherwise it releases the old case, and buildCase stores the new one in case_. The
 * no-argument getCase and release fall back to the shared EmptyCase when nothing is cached.
 */
package m.mifan.acase.core

import android.content.Context

import com.obtafen.coreManager.Chip

import m.mifan.acase.allwinner.AllwCase
import m.mifan.acase.icatch.IcatchCase
import m.mifan.acase.mstart.MsCase

object CameraCompat {
    //判断设备是否需要兼容处理
    @JvmStatic
    var isNeedCompat = false
    /**
     * Only buildCase takes this lock; getCase reads and compares case_ outside it.
     */
    private val lock = Object()
    /**
     * Shared fallback, reused for every unsupported chip; its chip is Chip.None.
     */
    private val emptyCase = EmptyCase()

    private var case_: Case? = null

    @JvmStatic
    fun getCase(chip: Chip,context: Context? = null): Case {
        var case = case_
        if (case == null) {
            case = buildCase(chip,context)
        }
        // If the cached case was built for another chip, it is released and replaced. For example,
        // if the cached case is MsCase and Icatch is requested, an IcatchCase is built instead.
        if (case.chip != chip) {
            case.release()
            case = buildCase(chip,context)
        }
        return case
    }

    @JvmStatic
    fun getCase(): Case {
        return case_ ?: emptyCase
    }

    @JvmStatic
    fun release() {
        getCase().release()
        case_ = null
    }

    private fun buildCase(chip: Chip, context: Context?): Case {
        synchronized(lock) {
            val case = when (chip) {
                Chip.MStart -> MsCase()
                Chip.AllwV5 -> AllwCase(context)
                // IcatchCase needs a context, so a null context throws NullPointerException here.
                Chip.Icatch -> IcatchCase(context!!)
                else -> emptyCase
            }
            case_ = case
            return case
        }
    }

    @JvmStatic
    fun checkDevice(ip: String): Chip? {
        // Each supported chip is recognised only by the fixed gateway IP its camera uses.
        val cp = when (ip) {
            "192.72.1.1" -> Chip.MStart
            "192.168.1.1" -> Chip.Icatch
            "192.168.10.1" -> Chip.AllwV5
            else -> null
        }
        println("================Chip:$cp ,ip:$ip")
        isNeedCompat = cp != null
        // With an unknown address, any cached case is released, so later getCase() calls return
        // EmptyCase.
        if (cp == null) {
            release()
        }

        return cp
    }
}
