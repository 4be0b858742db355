package com.obtafen.hisiApi.bean

/***
 * SDCard状态
 */
class SDStateBean {
    /**
     * 容量状态
     */
    var sdstate: String? = null
    /**
     * 已使用容量
     */
    var used: String? = null
    /**
     * 最大容量
     */
    var total: String? = null
}
