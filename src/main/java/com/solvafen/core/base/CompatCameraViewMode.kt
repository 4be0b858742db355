/*
 * Handles camera actions and the phone's Wi-Fi link for screens that drive an action camera. Each
 * request method launches a coroutine on getScope() and hands its arguments, plus a callback, to a
 * matching *Request function; results come back only through that callback. The mode checks read
 * the device's current main work-mode value from DeviceProxy on every call and turn it into
 * booleans. The Wi-Fi helpers check permission, radio state and the active network before asking
 * the user or WiFiConnectHelper to join the camera's access point.
 */
package com.solvafen.core.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.utilkit.WiFiConnectHelper
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.frame.hasWiFIChangePermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CompatCameraViewMode(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner, context) {
    private val TAG = CompatCameraViewMode::class.java.simpleName

    val taskLoadingLiveData = MutableLiveData<LoadResponse<Boolean>>()


    /**
     * Each of these callback slots holds one listener; calling the matching observe method
     * replaces the previous one, and passing null clears it.
     */
    protected var onTimerTakePhoto: ((Int) -> Unit)? = null
    protected var onBurstTakePhoto: ((Int) -> Unit)? = null
    /**
     * onRecording and onWorking are public vars, so they can be set directly as well as through
     * observeOnRecording and observeOnWorking.
     */
    var onRecording: ((Int) -> Unit)? = null

    var onWorking: ((Boolean) -> Unit)? = null


    fun observeOnTimerTakePhoto(onTimerTakePhoto: ((Int) -> Unit)?) {
        this.onTimerTakePhoto = onTimerTakePhoto
    }

    fun observeOnBurstTakePhoto(onBurstTakePhoto: ((Int) -> Unit)?) {
        this.onBurstTakePhoto = onBurstTakePhoto
    }

    fun observeOnRecording(onRecording: ((Int) -> Unit)?) {
        this.onRecording = onRecording
    }

    fun observeOnWorking(onWorking: ((Boolean) -> Unit)?) {
        this.onWorking = onWorking
    }


    // ----------------   请求动作


    open fun startRecord(
        mainModekey: Int = -1,
        subModeKey: Int = -1,
        paramMap: Map<String, String> = emptyMap(),
        block: (ApiResultResponse) -> Unit
    ) {
        // Like the other request methods, this returns at once; the default -1 keys and the empty
        // map are passed on unchanged, and the result reaches the caller only when block is
        // called.
        getScope().launch {
            startRecordRequest(mainModekey, subModeKey,paramMap, this@CompatCameraViewMode, block)
        }
    }

    open fun stopRecord(
        mainModekey: Int = -1,
        subModeKey: Int = -1,
        paramMap: Map<String, String> = emptyMap(),
        block: (Boolean) -> Unit
    ) {
        getScope().launch {
            stopRecordRequest(mainModekey, subModeKey,paramMap, this@CompatCameraViewMode, block)
        }
    }

    open fun takePhoto(
        mainModekey: Int = -1,
        subModeKey: Int = -1,
        paramMap: Map<String, String> = emptyMap(),
        block: (Boolean) -> Unit
    ) {
        getScope().launch {
            // The argument order differs from startRecord and stopRecord: here block comes before
            // the view model.
            takePhotoRequest(mainModekey, subModeKey, paramMap, block, this@CompatCameraViewMode)
        }
    }


    open fun getWorkModeSupportSubModeMenu(workModeKey: String = "", block: (List<Subworkmode>) -> Unit)  {
        getScope().launch {
            getWorkModeSupportSubModeMenuRequest(workModeKey, block)
        }
    }

    open fun setMainWorkModeSubMode( workModeKey: String,
                                     subWorkMode: Subworkmode, block: (Boolean, ApiResultResponse) -> Unit)  {
        getScope().launch {
            setMainWorkModeSubModeRequest(workModeKey, subWorkMode, block)
        }
    }


    fun getRecordingFreeRemainTime(workmodeKey: String) {
        getScope().launch {
            getRecordingFreeRemainTimeRequest(workmodeKey)
        }
    }

    fun getFreeSpaceInImages(workmodeKey: String) {
        getScope().launch {
            getFreeSpaceInImagesRequest(workmodeKey)
        }
    }

    // MainMmode
    open fun setWorkMode(workModeValue: String, block: (ApiResultResponse) -> Unit) {
        // This launch names Dispatchers.IO explicitly, while the other requests use the default
        // context of getScope().
        getScope().launch(Dispatchers.IO) {
            setWorkModeRequest(workModeValue, this@CompatCameraViewMode, block)
        }
    }


    fun updateSubWorkMode(
        mainWorkMode: WorkMode,
        block: (Subworkmode) -> Unit
    ) {

        // The coroutine only calls getWorkModeSupportSubModeMenu, which launches a second
        // coroutine. subWorkModeCallback(block) adapts the list callback into the single
        // Subworkmode callback. The log below runs at once, before either request finishes.
        getScope().launch {
            getWorkModeSupportSubModeMenu(mainWorkMode.workmode_key, subWorkModeCallback(block))
        }
        Log.i(
            TAG,
            "mainWorkMode=${mainWorkMode.workmode_key_define}" +
                    " DeviceProxy.getCurMainWorkModeMagic()=${DeviceProxy.getCurMainWorkModeMagic()}"
        )
    }

    fun startTimeLapse(paramMap: Map<String, String> = emptyMap(), block: (ApiResultResponse) -> Unit) {
        getScope().launch {
            startTimeLapseRequest(paramMap, this@CompatCameraViewMode, block)
        }
    }


    fun stopTimeLapse(paramMap: Map<String, String> = emptyMap(), block: (ApiResultResponse) -> Unit) {
        getScope().launch {
            stopTimeLapseRequest(paramMap, this@CompatCameraViewMode, block)
        }
    }

    /**
     * Only logs the current mode and returns nothing; 1, 2 and 3 are logged as video, photo and
     * time-lapse, and any other value as an unknown mode.
     */
    fun checkMaiWorkModeSafe() {
        when (DeviceProxy.getCurMainWorkModeMagic()) {
            1 -> {
                Log.i("MainWorkMode", "录像模式")
            }
            2 -> {
                Log.i("MainWorkMode", "拍照模式")
            }
            3 -> {
                Log.i("MainWorkMode", "延时摄影模式")
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
            }
        }
    }

    /**
     * 判断是否是录像模式
     */
    fun isVideoMode(): Boolean {
        // Value 1 or 3 gives true and 2 gives false. The else branch reads the mode a second time
        // for its log, so that log shows a fresh read.
        when (DeviceProxy.getCurMainWorkModeMagic()) {
            1 -> {
                Log.i("MainWorkMode", "录像模式")
                return true
            }
            2 -> {
                Log.i("MainWorkMode", "拍照模式")
                return false
            }
            3 -> { // todo  这里是否需要判断 打开了延时摄影
                Log.i("MainWorkMode", "延时摄影模式")
                return true
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
                return false
            }
        }
    }

    /**
     * 判断是否是拍照模式
     */
    fun isPhotoMode(): Boolean {
        // The modes overlap: for value 3, isVideoMode, isPhotoMode and isTimeLapseMode all return
        // true. For 0 or any other unknown value all three return false.
        when (DeviceProxy.getCurMainWorkModeMagic()) {
            1 -> {
                Log.i("MainWorkMode", "录像模式")
                return false
            }
            2 -> {
                Log.i("MainWorkMode", "拍照模式")
                return true
            }
            3 -> { // todo  这里是否需要判断 打开了延时摄影
                Log.i("MainWorkMode", "延时摄影模式")
                return true
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
                return false
            }
        }
    }

    /**
     * 判断是否是延时摄影模式
     */
    fun isTimeLapseMode(): Boolean {
        // True only for value 3.
        when (DeviceProxy.getCurMainWorkModeMagic()) {
            1 -> {
                Log.i("MainWorkMode", "录像模式")
                return false
            }
            2 -> {
                Log.i("MainWorkMode", "拍照模式")
                return false
            }
            3 -> { // todo  这里是否需要判断 打开了延时摄影
                Log.i("MainWorkMode", "延时摄影模式")
                return true
            }
            else -> {
                Log.i("MainWorkMode", "逻辑出错，未知模式:${DeviceProxy.getCurMainWorkModeMagic()}")
                return false
            }
        }
    }


    /**
     * Reports only whether the Wi-Fi radio is on, not whether the phone has joined a network;
     * requestConnectDeviceWiFi uses isWifiConnected for that.
     */
    fun isOpenWifi(): Boolean {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        return wifiManager.isWifiEnabled
    }

    /**
     * 之 代码打开WiFi
     */
    fun checkWiFiStatus(
        manualOpenWiFi: () -> Unit,  //手动打开系统设置
        wifiIsEnabled: () -> Unit, //直接打开WiFi
        requestWiFiPermission: () -> Unit

    ) {
        // The order matters: a missing change permission wins over everything, so
        // requestWiFiPermission is called even if Wi-Fi is already on, and exactly one callback
        // fires per call.
        if (!hasWiFIChangePermission(context)) {
            requestWiFiPermission()
            return
        }

        if (isOpenWifi()) {
            wifiIsEnabled()
            return
        }
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Only below Android Q does the code try to turn the radio on itself. On Q and later it
        // always goes straight to manualOpenWiFi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val enSucc = wifiManager.setWifiEnabled(true)

            if (!enSucc) {
                //提示用户手动开启
                manualOpenWiFi()
            } else {
                //直接开启成功了
                wifiIsEnabled()
            }
        } else {
            //用户手动开启WiFi
            manualOpenWiFi()
        }
    }

    /**
     * Forwards to requestOpenDeviceWiFiRequest. The Boolean and ApiResultResponse in block come
     * from that request.
     */
    fun requestOpenDeviceWiFi(block: (Boolean, ApiResultResponse) -> Unit) {
        getScope().launch {
            requestOpenDeviceWiFiRequest(block)
        }
    }

    fun requestCloseDeviceWiFi(block: (Boolean, ApiResultResponse) -> Unit) {

        getScope().launch {
            requestCloseDeviceWiFiRequest(block)
        }
    }

    /**
     * Joins the camera's access point unless the phone is already on it. A match by SSID alone
     * counts as success, so bssid and password are used only when a new connection is made.
     */
    fun requestConnectDeviceWiFi(
        ssid: String,
        password: String,
        bssid: String,
        connectSuccess: () -> Unit,
        connectFailed: () -> Unit,
    ) {

        // This check must pass first, because connectionInfo is read only when the active network
        // is Wi-Fi.
        val isWiFiConnect = isWifiConnected(context)
        Log.i(TAG, "requestConnectDeviceWiFi -- isWiFiConnect:$isWiFiConnect")
        if (isWiFiConnect) {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var connectionInfo = wifiManager.connectionInfo
            // WifiManager reports the SSID wrapped in double quotes, so stripping them lets it be
            // compared with the plain ssid argument, e.g. "\"Cam_01\"" becomes Cam_01.
            var curConnectedSSIDName =
                connectionInfo.ssid.replace("\"", "").replace("\"", "")
            Log.i(TAG, "curConnectedSSIDName = " + curConnectedSSIDName)
            if (curConnectedSSIDName == ssid) {
                connectSuccess()
                return
            }
        }

        // The helper reports through a Boolean callback; only a true result reaches
        // connectSuccess.
        WiFiConnectHelper.connectWifiApByNameAndPwd(
            context,
            ssid,
            password,
            bssid
        ) {
            if (it) {
                connectSuccess()
            } else {
                connectFailed()
            }

        }

    }

    /**
     * Uses the capabilities of the active network from Android M on, and the older
     * activeNetworkInfo API before that.
     */
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            )

            val activeNetwork = connectivityManager.activeNetwork
            // allNetworks is read only for logging here; the result depends only on the active
            // network.
            val ssid = connectivityManager.allNetworks

            Log.i(TAG, "allNetWork:$ssid")

            ssid.forEach {
                Log.i(TAG, "Each network:${it.toString()}")
            }

            Log.i(TAG, "networkCapabilities1:$activeNetwork")
            Log.i(TAG, "networkCapabilities:$networkCapabilities")

            // Null capabilities, for example when no network is active, give false. A phone on
            // mobile data with Wi-Fi merely enabled also gives false.
            return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        } else {
            // 低版本 且是否是可用 wifi
            val netInfo = connectivityManager.activeNetworkInfo
            // All three must hold: a network is active, it is connected, and its type is Wi-Fi.
            return netInfo != null && netInfo.isConnected && netInfo.type == ConnectivityManager.TYPE_WIFI
        }
    }

    /**
     * Returns true early when a network's numeric string form equals networkId. Passing -1 never
     * matches, so it falls through to the same active-network Wi-Fi check as isWifiConnected.
     */
    fun isWifiConnectedWithNetWorkId(context: Context, networkId: Int): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            )

            val activeNetwork = connectivityManager.activeNetwork
            val allNetWorks = connectivityManager.allNetworks

            Log.i(TAG, "allNetWork:$allNetWorks")

            allNetWorks.forEach {
                // 获取 networkId WiFi 状态
                var each_Network: Network? = it
                // The match compares the Network's toString() output, parsed as an Int, with
                // networkId. For example, networkId 105 returns true if some listed network prints
                // as 105.
                var each_NetWorkId = each_Network.toString().toInt()
                Log.i(TAG, "Each network:${it.toString()}")
                if (networkId != -1 && each_NetWorkId == networkId) {
                    return true
                }
            }
            Log.i(TAG, "networkCapabilities1:$activeNetwork")
            Log.i(TAG, "networkCapabilities:$networkCapabilities")

            // Reached only when no network matched, so the result then depends only on whether the
            // active network uses the Wi-Fi transport.
            return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        } else {
            // 低版本 且是否是可用 wifi
            val netInfo = connectivityManager.activeNetworkInfo
            return netInfo != null && netInfo.isConnected && netInfo.type == ConnectivityManager.TYPE_WIFI
        }
    }







}
