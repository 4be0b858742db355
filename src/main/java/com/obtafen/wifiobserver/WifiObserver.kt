/*
 * Watches the phone's WiFi for as long as its owner lives: tells when a WiFi network comes up or
 * goes, on the main thread, and each change of the signal level (0 to 4). The owner's destroy
 * stops the watching.
 */
package com.obtafen.wifiobserver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class WifiObserver(context: Context, lifecycleOwner: LifecycleOwner, private val event: Event) {

    interface Event {
        fun onAvailable()
        fun onLost()
        fun wifiRSSILevelChange(rssiLevel: Int)
    }

    private val app = context.applicationContext
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val main = Handler(Looper.getMainLooper())

    private val network = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            main.post { event.onAvailable() }
        }

        override fun onLost(network: Network) {
            main.post { event.onLost() }
        }
    }

    private val rssi = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            event.wifiRSSILevelChange(WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -127), 5))
        }
    }

    init {
        val wifi = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        connectivity.registerNetworkCallback(wifi, network)
        app.registerReceiver(rssi, IntentFilter(WifiManager.RSSI_CHANGED_ACTION))
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_DESTROY) {
                connectivity.unregisterNetworkCallback(network)
                app.unregisterReceiver(rssi)
                main.removeCallbacksAndMessages(null)
            }
        })
    }
}
