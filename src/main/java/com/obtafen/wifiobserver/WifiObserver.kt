/*
 * Watches the phone's Wi-Fi for a screen while the screen lives: a Wi-Fi network coming up or going
 * away, and the signal level (0 to 4) each time the signal strength changes. It stops when the
 * screen is destroyed.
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class WifiObserver(context: Context, owner: LifecycleOwner, private val event: Event) {
    interface Event {
        fun wifiRSSILevelChange(newRssiLevel: Int)
        fun onAvailable()
        fun onLost()
    }

    /**
     * The application context is used both to register and to unregister the receiver, so the two
     * calls match whatever the caller passed.
     */
    private val appContext = context.applicationContext
    private val connectivity = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Registered without a Handler, so ConnectivityManager runs these callbacks on its own thread,
     * not the main thread; Event implementations must not touch views directly.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Called once for each Wi-Fi network that comes up; the Network itself is not passed on.
        override fun onAvailable(network: Network) = event.onAvailable()
        override fun onLost(network: Network) = event.onLost()
    }

    private val rssiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives Int.MIN_VALUE, which calculateSignalLevel maps to level 0;
            // with 5 levels the result always lies between 0 and 4.
            val rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Int.MIN_VALUE)
            @Suppress("DEPRECATION")
            event.wifiRSSILevelChange(WifiManager.calculateSignalLevel(rssi, 5))
        }
    }

    init {
        // The request is limited to Wi-Fi transport, so mobile data networks never call the
        // callback.
        connectivity.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback
        )
        appContext.registerReceiver(rssiReceiver, IntentFilter(WifiManager.RSSI_CHANGED_ACTION))
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Only ON_DESTROY unregisters, so a stopped or paused screen keeps receiving
                // events.
                if (event != Lifecycle.Event.ON_DESTROY) return
                connectivity.unregisterNetworkCallback(networkCallback)
                appContext.unregisterReceiver(rssiReceiver)
            }
        })
    }
}
