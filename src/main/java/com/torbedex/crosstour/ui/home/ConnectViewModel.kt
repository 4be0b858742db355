/*
 * Runs automatic camera connection over WiFi: when WiFi becomes available it records the network
 * details and, if no device is connected yet, tries four chip families at once. Construction
 * registers a WifiObserver whose callbacks drive the flow. onAvailable starts
 * tryWiFiModeMultiConcurConnect, which runs concurrentConnect and keeps its Job in wifiJobConnect.
 * The first chip to succeed, in a fixed priority order, is installed into DeviceProxy, and
 * DeviceConnectManager is told the result. onLost cancels any pending attempt and releases the
 * device.
 */
package com.torbedex.crosstour.ui.home

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.android.utilkit.AppInfoUtil
import com.android.utilkit.IpUtil
import com.obtafen.allwinner.create.AllWinnerFactory
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.mstarcore.create.MStarFactory
import com.obtafen.wifiobserver.WifiObserver
import com.landerex.actioncamera.home.ConnectViewModelProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ConnectViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    ConnectViewModelProxy(lifecycleOwner, context) {

    private val TAG = ConnectViewModel::class.java.simpleName

    /**
     * Set to false before each automatic attempt that onAvailable starts.
     */
    private var connectByHands = false

    init{
        // Because this runs at construction, creating the view model is enough to start watching
        // WiFi.
        observerWifiStateForAutoConnect()
    }

    private fun observerWifiStateForAutoConnect() {
        val appName =  AppInfoUtil.getAppName(context)
        // Only Crosstour, Victure Colorlife and Obtafen go on to register the observer. Seeker and
        // any other name return early, so those apps never auto-connect.
        when(appName){
            "Crosstour" ->{}
            "Victure Colorlife" ->{}
            "Seeker" ->{
                return
            }
            "Obtafen" ->{}
            else -> {
                Log.i(TAG, "Unknown deal App：$appName")
                return
            }
        }

        val context = context
        val lifecycle = lifecycleOwner

        val event = object : WifiObserver.Event {
            override fun onAvailable() {
                Log.i(TAG, "WiFi 可用 onAvailable")
                // The DHCP server address is turned into a dotted string and stored with the
                // WifiInfo before the connected check. The manager therefore gets the current
                // network even when no new attempt is made.
                val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val dhcpInfo: DhcpInfo = wifiManager.getDhcpInfo()
                val info: WifiInfo = wifiManager.getConnectionInfo()
                //获取DhcpInfo类的serverAddress字段，转化为字符串
                val serverAddress: String = IpUtil.intToIp(dhcpInfo.serverAddress)
                Log.i(TAG, "WiFi ipAddress: $serverAddress, wifiInfo:$info")
                DeviceConnectManager.setActiveWifiInfo(serverAddress, info)
                // Stops a second attempt from starting when a connection already exists.
                if(DeviceConnectManager.isConnected()){
                    Log.i(TAG, "设备已在连接状态，不用重复发起连接")
                    return
                }
                connectByHands = false
                tryWiFiModeMultiConcurConnect()
            }

            override fun onLost() {
                Log.i(TAG, "WiFi 失去连接：onLost")
                // Cancelling the pending attempt stops it from reporting success or failure after
                // the network is gone.
                wifiJobConnect?.let {
                    if(it.isActive) it.cancel()
                }
                // 0: WiFi connection mode, -1: no connection
                if(DeviceConnectManager.getCurConnectMode() == 0){
                    // The device is only torn down when the current connection is over WiFi. It is
                    // marked lost before the mode goes to -1, and then released on scope outside
                    // the callback.
                    DeviceConnectManager.setHaveLost()
                    DeviceConnectManager.setCurConnectMode(-1)

                    scope.launch {
                        DeviceProxy.releaseDevice()
                    }
                }
            }

            override fun wifiRSSILevelChange(rssiLevel: Int) {
                Log.i(TAG, "WiFi 信号量变化：wifiRSSILevelChange --> rssiLevel:$rssiLevel ")
            }
        }

        WifiObserver(context, lifecycle, event)

    }

    /**
     * Returns the launched Job so the caller can cancel the whole attempt.
     */
    private fun concurrentConnect(
        scope: CoroutineScope,
        start: () -> Unit,
        success: (SupportChip, DeviceMode?) -> Unit,
        failed: (Exception?) -> Unit
    ): Job {
        val ICatchChip = ICatchFactory.create().createChip()
        val HIChip = HisFactory.create().createChip()
        val MStarChip = MStarFactory.create().createChip()
        val AllWinnerChip = AllWinnerFactory.create().createChip()
        return scope.launch {
            Log.i(TAG, "发起连接时间："+ System.currentTimeMillis())
            start()
            // All four connects run at the same time as children of the launched coroutine. A null
            // result means that chip did not connect.
            val ICatchDeferred = async { ICatchChip.connectModule.connect() }
            val HICatchDeferred = async { HIChip.connectModule.connect() }
            val MStarDeferred = async { MStarChip.connectModule.connect() }
            val AllWinnerDeferred = async { AllWinnerChip.connectModule.connect() }

            // Each successful chip cancels this launched coroutine's own scope
            val ICatchMode = ICatchDeferred.await()
            // Results are awaited in a fixed order, ICatch first, so ICatch wins even if another
            // chip answers sooner. For example, if ICatch returns null and HiSilicon returns a
            // mode, HiSilicon is installed. Its cancel() then cancels MStar and AllWinner, and the
            // next await throws CancellationException, so no later chip is reported.
            ICatchMode?.let {
                Log.i(TAG, "ICatch凌阳方案连接成功：$ICatchMode")
                DeviceProxy.setSupport(SupportChip.ICatch)
                DeviceProxy.setChipFactory(ICatchFactory.create())
                success(SupportChip.ICatch, ICatchMode)
                cancel()
            }

            val HisMode = HICatchDeferred.await()
            HisMode?.let {
                Log.i(TAG, "海思方案连接成功：$HisMode")
                DeviceProxy.setSupport(SupportChip.HISI3559)
                DeviceProxy.setChipFactory(HisFactory.create())
                success(SupportChip.HISI3559, HisMode)
                cancel()
            }

            val MstaMode = MStarDeferred.await()
            MstaMode?.let {
                Log.i(TAG, "Mstar方案连接成功：$MstaMode")
                DeviceProxy.setSupport(SupportChip.MStart)
                DeviceProxy.setChipFactory(MStarFactory.create())
                success(SupportChip.MStart, MstaMode)
                cancel()
            }

            val AllWinnerMode = AllWinnerDeferred.await()
            AllWinnerMode?.let {
                Log.i(TAG, "AllWinner方案连接成功：$AllWinnerMode")
                DeviceProxy.setSupport(SupportChip.AllWV5)
                DeviceProxy.setChipFactory(AllWinnerFactory.create())
                success(SupportChip.AllWV5, AllWinnerMode)
                cancel()
            }
            // This is reached only when no chip succeeded, because any success cancels the
            // coroutine before this line.
            if(ICatchMode == null && HisMode == null  && MstaMode == null && AllWinnerMode == null){
                failed(null)
            }
            // Logged only when the attempt failed, since a success exits the coroutine through
            // cancellation.
            Log.i(TAG,"结束连接时间：" + System.currentTimeMillis())
        }
    }

    private fun tryWiFiModeMultiConcurConnect(){
        // The Job is kept so onLost can cancel it. Both the success and failure callbacks clear it
        // once the attempt settles.
        wifiJobConnect = concurrentConnect(scope,
            start = {
                Log.i(TAG, "尝试发起设备连接")
                DeviceConnectManager.connecting()
            },
            success = { supportChip, mode->
                Log.i(TAG, "设备连接成功：supportChip -- $supportChip -- mode:$mode")
                wifiJobConnect = null
                mode?.let {
                    // WiFi mode 0 is set only together with a successful, non-null mode.
                    DeviceConnectManager.connectSuccess(mode)
                    DeviceConnectManager.setCurConnectMode(0)
                }
            },
            failed = {
                Log.i(TAG, "设备连接失败")
                wifiJobConnect = null
                DeviceConnectManager.connectFailed(it)
            })
    }
}
