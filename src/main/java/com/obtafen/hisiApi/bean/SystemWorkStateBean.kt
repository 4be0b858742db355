package com.obtafen.hisiApi.bean

import com.obtafen.coreManager.hisi.oldCGI.HiWorkState

/**
 * 0=normal::正常  1=video::录像 2=pic::拍照 3=loop::循环录像 4=timelapse::延时摄影 5=endofrecord::录像结束 6=supervideo::自定义录像
 */
class SystemWorkStateBean {
    /**
     * Only state carries the HiWorkState annotation. The other three fields are plain strings that
     * start as null.
     */
    @HiWorkState
    var state : String? = null
    var mode : String? = null
    var event : String? = null
    var pasttime : String? = null
}
