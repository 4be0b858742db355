/*
 * Finds the security type of a Wi-Fi network from the latest scan results and connects to it on a
 * background thread. getCipherType gets its own WifiManager from the given context, while
 * connection uses the one passed to the constructor. ConnectRunnable turns Wi-Fi on and polls
 * until it has left the enabling state. It then enables a saved configuration whose quoted SSID
 * matches; otherwise it builds a new configuration from the SSID, password and type, adds it,
 * enables it and calls reconnect. Results are only logged, never returned to the caller.
 */
package com.talbelia.apemancore.utils

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log

class WifiAutoConnectHelper(internal var wifiManager: WifiManager) {

    companion object {

        private val TAG = WifiAutoConnectHelper::class.java.simpleName

        /**
         * Accepts only keys of 10, 26 or 58 characters made entirely of hex digits, so
         * "0123456789" passes and "abcde" fails on length.
         */
        private fun isHexWepKey(wepKey: String): Boolean {
            val length = wepKey.length
            return !(length != 10 && length != 26 && length != 58) && isHex(wepKey)
        }

        /**
         * Walks from the last character to the first; an empty string returns true because the
         * loop never runs.
         */
        private fun isHex(key: String): Boolean {
            var i = key.length - 1
            while (i >= 0) {
                val c = key[i]
                if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                    return false
                }
                i--
            }
            return true
        }

        /**
         * The first scan result with a matching, non-empty SSID and non-empty capabilities decides
         * the result. WPA is tested before WEP, so "[WPA2-PSK-CCMP][ESS]" gives WPA. A string with
         * neither, such as "[ESS]", gives NOPASS. No matching result gives INVALID.
         */
        fun getCipherType(context: Context, ssid: String): WifiCipherType {
            val wifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager

            val list: List<ScanResult> = wifiManager.scanResults
            for (i in list) {
                if (!TextUtils.isEmpty(i.SSID) && i.SSID == ssid) {
                    val capabilities = i.capabilities
                    if (TextUtils.isEmpty(capabilities)) {
                        continue
                    }
                    return when {
                        capabilities!!.contains("WPA") || capabilities!!.contains("wpa") -> {
                            Log.i(TAG, "wpa")
                            WifiCipherType.WIFICIPHER_WPA
                        }
                        capabilities!!.contains("WEP") || capabilities!!.contains("wep") -> {
                            Log.i(TAG, "wep")
                            WifiCipherType.WIFICIPHER_WEP
                        }
                        else -> {
                            Log.i(TAG, "no")
                            WifiCipherType.WIFICIPHER_NOPASS
                        }
                    }
                }
            }
            return WifiCipherType.WIFICIPHER_INVALID
        }
    }

    enum class WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * Returns at once; the connection attempt runs on a new thread, and its outcome appears only
     * in the log.
     */
    fun connect(ssid: String, password: String, type: WifiCipherType) {
        val thread = Thread(ConnectRunnable(ssid, password, type))
        thread.start()
    }

    inner class ConnectRunnable(private val ssid: String, private val password: String, private val type: WifiCipherType)
        : Runnable {

        /**
         * The return value of openWifi is ignored. The wait below ends on any state other than
         * ENABLING.
         */
        override fun run() {
            // 打开wifi
            openWifi()
            // 开启wifi需要一段时间，所以要等到wifi状态不再是WIFI_STATE_ENABLING的时候才能执行下面的语句
            while (wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    // 为了避免程序一直while循环，让它睡个100毫秒检测……
                    Thread.sleep(100)
                } catch (ie: InterruptedException) {
                    // An interrupt is only logged, and polling continues.
                    Log.e(TAG, ie.toString())
                }
            }

            var wifiConfig: WifiConfiguration?
            val tempConfig = isExsits(ssid)

            // A saved network is enabled as it is, with disableOthers set to true; password and
            // type are not used in this branch.
            if (tempConfig != null) {
                wifiManager.enableNetwork(tempConfig.networkId, true)
            } else {
                wifiConfig = createWifiInfo(ssid, password, type)
                if (wifiConfig == null) {
                    Log.d(TAG, "wifiConfig is null!")
                    return
                }

                // Adding the network gives the id that enableNetwork needs; enabling with true
                // disables the other configured networks.
                val netID = wifiManager!!.addNetwork(wifiConfig)
                val enabled = wifiManager.enableNetwork(netID, true)
                Log.d(TAG, "enableNetwork status enable=$enabled")
                val connected = wifiManager.reconnect()
                Log.d(TAG, "enableNetwork connected=$connected")
            }
        }
    }

    /**
     * Saved configurations store the SSID wrapped in double quotes, so "Home" matches a stored
     * "\"Home\"".
     */
    private fun isExsits(SSID: String): WifiConfiguration? {
        val existingConfigs = wifiManager.configuredNetworks
        for (existingConfig in existingConfigs) {
            if (existingConfig.SSID == "\"" + SSID + "\"") {
                return existingConfig
            }
        }
        return null
    }

    /**
     * Every allowed-algorithm bitset is cleared first, so only the flags set below for the given
     * type apply. For INVALID, only the quoted SSID is set.
     */
    private fun createWifiInfo(SSID: String, Password: String, Type: WifiCipherType): WifiConfiguration {
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"" + SSID + "\""

        if (Type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
        // WEP allows both OPEN and SHARED authentication and uses key slot 0. With an empty
        // password, no key is set. A key that is not hex is quoted and treated as ASCII.
        if (Type == WifiCipherType.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(Password)) {
                if (isHexWepKey(Password)) {
                    config.wepKeys[0] = Password
                } else {
                    config.wepKeys[0] = "\"" + Password + "\""
                }
            }
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            config.wepTxKeyIndex = 0
        }
        // The passphrase is quoted. TKIP and CCMP are both allowed for group and pairwise ciphers.
        // hiddenSSID makes the device probe for the network by name.
        if (Type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + Password + "\""
            config.hiddenSSID = true
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            config.status = WifiConfiguration.Status.ENABLED
        }
        return config
    }

    /**
     * Returns true if Wi-Fi was already on; otherwise returns the result of setWifiEnabled.
     */
    private fun openWifi(): Boolean {
        var bRet = true
        if (!wifiManager!!.isWifiEnabled) {
            bRet = wifiManager!!.setWifiEnabled(true)
        }
        return bRet
    }

    /**
     * Turns Wi-Fi off only when it is currently on.
     */
    private fun closeWifi() {
        if (wifiManager.isWifiEnabled) {
            wifiManager.setWifiEnabled(false)
        }
    }
}
