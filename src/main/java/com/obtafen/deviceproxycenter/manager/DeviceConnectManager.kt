/*
 * Keeps whether a camera is connected and tells observers of each step: connecting, connect
 * success (with the DeviceMode found), failure and loss. The first three are published on the
 * CameraALiveDataManager LiveData that screens also watch directly; loss has its own LiveData,
 * because BaseMainActivity turns it into lostConnectLiveData. The observeXxx functions deliver
 * only what happens after they are called, never a value left from an earlier connection.
 */
package com.obtafen.deviceproxycenter.manager

import android.net.wifi.WifiInfo
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.model.DeviceMode

object DeviceConnectManager {
    @JvmField
    var isConnected = false

    fun isConnected() = isConnected

    /** 0 connected over WiFi, -1 not connected. */
    private var connectMode = -1
    private val lostConnectedLiveData = MutableLiveData<String>()

    /** The WiFi network the phone last joined; its DHCP server is the camera. */
    var activeWifiInfo: WifiInfo? = null
        private set

    fun getCurConnectMode() = connectMode

    fun setCurConnectMode(mode: Int) {
        connectMode = mode
    }

    fun setActiveWifiInfo(serverAddress: String, wifiInfo: WifiInfo) {
        ConnectProvider.ipString = serverAddress
        activeWifiInfo = wifiInfo
    }

    fun connecting() {
        isConnected = false
        CameraALiveDataManager.connectingLiveData.publish("connecting")
    }

    fun connectSuccess(mode: DeviceMode) {
        isConnected = true
        // A loss of an earlier connection must not reach the camera screens opened for this one:
        // they observe a new lostConnectLiveData, which hands each later loss on to the old one's
        // observers (Home).
        val lost = CameraALiveDataManager.lostConnectLiveData
        if (lost.value != null) CameraALiveDataManager.lostConnectLiveData = MutableLiveData<String>().apply { observeForever { lost.value = it } }
        CameraALiveDataManager.connectSuccessLiveData.publish(mode)
    }

    fun connectFailed(exception: Exception?) {
        isConnected = false
        CameraALiveDataManager.connectFailedLiveData.publish(exception ?: RuntimeException("No camera answered"))
    }

    fun setHaveLost() {
        isConnected = false
        lostConnectedLiveData.publish("Device lost connect")
    }

    fun observeConnecting(owner: LifecycleOwner, block: (String) -> Unit) =
        CameraALiveDataManager.connectingLiveData.observeNew(owner, block)

    fun observeConnectSuccess(owner: LifecycleOwner, block: (DeviceMode) -> Unit) =
        CameraALiveDataManager.connectSuccessLiveData.observeNew(owner, block)

    fun observeConnectFailed(owner: LifecycleOwner, block: (Throwable) -> Unit) =
        CameraALiveDataManager.connectFailedLiveData.observeNew(owner, block)

    fun observeLostConnected(owner: LifecycleOwner, block: (String) -> Unit) =
        lostConnectedLiveData.observeNew(owner, block)

    /** Set at once on the main thread, posted to it from any other. */
    private fun <T> MutableLiveData<T>.publish(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
    }

    /** Skips the value the LiveData already holds when the observer is added. */
    private fun <T> MutableLiveData<T>.observeNew(owner: LifecycleOwner, block: (T) -> Unit) {
        var skip = value != null
        observe(owner) {
            if (skip) skip = false else block(it)
        }
    }
}
