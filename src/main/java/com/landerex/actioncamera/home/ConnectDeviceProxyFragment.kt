/*
 * Gives screens a shared base for reacting to camera connection state, handing each state change
 * to the abstract hooks that subclasses implement. In onViewCreated it subscribes to the tip event
 * channel and to four LiveData streams from CameraALiveDataManager, using the fragment as
 * lifecycle owner. On resume it replays the last success value while a device is connected, and on
 * destroy it removes the four LiveData observers. Layout and view model come from the subclass
 * through providerLayout and providerViewModel.
 */
package com.landerex.actioncamera.home

import android.util.Log
import android.view.View

import com.solvafen.core.TipNeedConnectDevEventChannel
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.core.dialog.ShowTipStyle
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.receiveEvent

abstract class ConnectDeviceProxyFragment<VM : ConnectViewModelProxy> :
    BaseAppFragment<VM>() {

    private val TAG = ConnectDeviceProxyFragment::class.java.simpleName


    override fun bindLayout(): Int {
        return providerLayout()
    }

    override fun bindViewModel(): VM? {
        return providerViewModel()
    }

    abstract fun providerLayout(): Int
    abstract fun providerViewModel(): VM


    /**
     * Called from the success observer and again from onFragmentResume, so one connection may
     * reach this more than once.
     */
    abstract fun onDeviceConnectSuccess(deviceMode: DeviceMode)


    abstract fun onDeviceConnectFailed(throwable: Throwable?)


    abstract fun onDeviceLostConnected()

    /**
     * Runs for each TipNeedConnectDevEventChannel event, passing its from and showStyle values
     * straight through.
     */
    abstract fun needConnectDeviceToContinue(from: String, @ShowTipStyle tipStyle: Int)

    abstract fun onDeviceModeConnecting()

    override fun onViewCreated(root: View) {


        receiveEvent<TipNeedConnectDevEventChannel> {

            with(it) {
                needConnectDeviceToContinue(from, showStyle)
            }

        }

        //监听连接中事件
        CameraALiveDataManager
            .connectingLiveData
            .observe(this) {
                onDeviceModeConnecting()

            }

        //监听连接成功
        CameraALiveDataManager
            .connectSuccessLiveData
            .observe(this) {
                // LiveData also delivers its latest value when the observer becomes active, so
                // this can run for a connection made before the fragment existed.
                Log.i(TAG, "connectSuccessLiveData 监听到设备连接成功,观察下载状态+下载数")

                //标记观察下载状态逻辑跑起来
                DeviceProxy.observerDownloadTaskSizeChange()

                onDeviceConnectSuccess(it)
            }

        //监听连接失败事件
        CameraALiveDataManager
            .connectFailedLiveData
            .observe(this) {
                onDeviceConnectFailed(it)

            }

        //监听断开连接事件
        CameraALiveDataManager
            .lostConnectLiveData
            .observe(this) {

                // A lost connection reaches subclasses as a failure with a null throwable,
                // followed by the lost-connection hook, always in that order.
                onDeviceConnectFailed(null)

                onDeviceLostConnected()

            }

    }

    override fun onFragmentResume() {
        super.onFragmentResume()

        // The replay needs both the manager reporting a connection and a non-null success value;
        // if either is missing nothing is called.
        if (DeviceConnectManager.isConnected()) {

            CameraALiveDataManager
                .connectSuccessLiveData.value?.let {
                    onDeviceConnectSuccess(it
                    )
                }


        }


    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        CameraALiveDataManager
            .connectingLiveData
            .removeObservers(this@ConnectDeviceProxyFragment)
        CameraALiveDataManager
            .connectSuccessLiveData
            .removeObservers(this@ConnectDeviceProxyFragment)
        CameraALiveDataManager
            .connectFailedLiveData
            .removeObservers(this@ConnectDeviceProxyFragment)

        CameraALiveDataManager
            .lostConnectLiveData
            .removeObservers(this@ConnectDeviceProxyFragment)
    }

}
