/*
 * Holds the device's Wi-Fi switch, link, hidden flags and credentials as nullable strings, flags
 * encoded as digits.
 */
package com.obtafen.hisiApi.bean

class DevWifiinfoBean {

    // 1:开启wifi
    var enablewifi: String? = null

    // GetWifiStatus	 0:未连接,1:已连接
    var links: String? = null

    // 1:隐藏
    var secretmode: String? = null

    var wifikey: String? = null

    var wifissid: String? = null
}
