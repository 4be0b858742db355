package com.obtafen.hisiApi.bean

/**
 * { "sdfreespace":"454" , "sdstatus"：" unsafe " , "partitionnum":"1" ,
 * "sdtotalspace":"512" }
 */
class FormatSDBean {
    /**
     * The sizes and partition count are strings, as in the sample above, so parse them before
     * doing arithmetic.
     */
    var partitionnum: String? = null

    /**
     * sd卡状态
     */
    var sdstatus: String? = null

    /**
     * sd卡剩余总容量
     */
    var sdfreespace: String? = null

    /**
     * sd卡总容量
     */
    var sdtotalspace: String? = null
}
