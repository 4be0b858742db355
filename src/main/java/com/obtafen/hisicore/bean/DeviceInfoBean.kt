/*
 * Holds a device's descriptive fields as nullable strings set after construction; being
 * Serializable, Java serialization can write and restore it.
 */
package com.obtafen.hisicore.bean

import java.io.Serializable

class DeviceInfoBean : Serializable {
    var name: String? = null
    var serialnum: String? = null
    var type: String? = null
    var networkstatus: String? = null
    var softversion: String? = null
    var hardversion: String? = null
    var startdate: String? = null
    var runtimes: String? = null
    var model: String? = null
    var timeout: String? = null

    /**
     * Builds one label:value line per field in declaration order; a null field prints as the text
     * null.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("name:")
                .append(name)
                .append("\nserialnum:")
                .append(serialnum)
                .append("\ntype:")
                .append(type)
                .append("\nnetworkstatus:")
                .append(networkstatus)
                .append("\nsoftversion:")
                .append(softversion)
                .append("\nhardversion:")
                .append(hardversion)
                .append("\nstartdate:")
                .append(startdate)
                .append("\nruntimes:")
                .append(runtimes)
                .append("\nmodel:")
                .append(model)
                .append("\ntimeout:")
                .append(timeout)
        // Ends with a newline so the last field line is terminated like the others.
        sb.append("\n")
        return sb.toString()
    }
}
