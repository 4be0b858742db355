/*
 * Holds work state, mode, event and elapsed time, each as a nullable string.
 */
package com.obtafen.hisiApi.bean

class SystemWorkModeStatusBean {
    var state : String? = null
    var mode : String? = null
    var event : String? = null
    var pasttime : String? = null
}
