/*
 * Joins a camera's WiFi access point by name and password. From Android 10 on it asks the system
 * for a network through a WifiNetworkSpecifier and binds the process to it, so sockets go to the
 * camera; before that it adds a WifiConfiguration and enables it.
 */
package com.android.utilkit

import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.util.Log

object WiFiConnectHelper {

    private const val TAG = "WiFiConnectHelper"

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * The result comes once for each request: true when the network became available (or was
     * enabled on older systems), false when the system gave up or refused. An empty password means
     * an open network; a null or empty bssid matches any access point with that name.
     */
    fun connectWifiApByNameAndPwd(context: Context, ssid: String, pwd: String?, bssid: String?, result: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val specifier = WifiNetworkSpecifier.Builder().setSsid(ssid).apply {
                if (!pwd.isNullOrEmpty()) setWpa2Passphrase(pwd)
                if (!bssid.isNullOrEmpty()) setBssid(MacAddress.fromString(bssid))
            }.build()
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier).build()
            val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkCallback?.let { runCatching { cm.unregisterNetworkCallback(it) } }
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    Log.i(TAG, "onAvailable $ssid")
                    cm.bindProcessToNetwork(network)
                    result(true)
                }

                override fun onUnavailable() {
                    Log.i(TAG, "onUnavailable $ssid")
                    result(false)
                }
            }
            networkCallback = callback
            cm.requestNetwork(request, callback)
        } else {
            @Suppress("DEPRECATION")
            val config = WifiConfiguration().apply {
                SSID = "\"$ssid\""
                if (!bssid.isNullOrEmpty()) BSSID = bssid
                if (pwd.isNullOrEmpty()) allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                else preSharedKey = "\"$pwd\""
            }
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            val id = wm.addNetwork(config)
            @Suppress("DEPRECATION")
            result(id != -1 && wm.enableNetwork(id, true))
        }
    }
}
