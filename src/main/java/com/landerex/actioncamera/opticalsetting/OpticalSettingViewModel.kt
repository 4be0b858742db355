/*
 * Drives the camera's optical settings menu by sending choices to the device through DeviceProxy
 * while a loading dialog is shown. setAutoMode walks every menu item on an IO coroutine and sends
 * each item's auto entry, one item at a time. It then reports the overall result and the per-type
 * results back on the main thread. setOpticalParam sends one chosen entry and writes it into the
 * menu item only when the device accepts it. getMenuIcon maps the same type codes (1, 2, 4, 5) to
 * drawables, and all three methods share these codes.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.frame.builder.LoadingBuilder
import com.landerex.actioncamera.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpticalSettingViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseViewModel(lifecycleOwner, context) {
    private val TAG = OpticalSettingViewModel::class.java.simpleName


    /**
     * 开启自动模式，设置各项参数为自动
     */
    fun setAutoMode(menuItemOptical: List<OpticalMemuItem>, autoOpticalEvent: (Boolean, Map<Int, Boolean>) -> Unit
    ) {
        // The loading dialog shown here is dismissed at the end of the IO coroutine, after every
        // item has been tried.
        LoadingBuilder.loadingFactory.showLoading(context, "")
        scope.launch(Dispatchers.IO) {
            Log.i(TAG, "开始设置光学参数自动模式")
            // successCount counts writes the device accepted, while settMap is keyed by menu type
            // and gets an entry only for items that have an auto entry.
            var successCount = 0
            val settMap = mutableMapOf<Int, Boolean>()
            menuItemOptical.forEach { memuItem ->
                // an entry of type 0 is the menu's auto option
                when (memuItem.type) {
                    // Each branch sends the first entry of type 0. If the item has none, nothing
                    // is sent, nothing is counted and the type stays absent from settMap.
                    1 -> {
                        var autoEntry =
                            memuItem.opticalParamEntry.firstOrNull { it.type == 0 }
                        autoEntry?.let {
                            val proxyResult = DeviceProxy.setISO(memuItem.key, it.key)
                            if (proxyResult.success) successCount++
                            settMap.put(1, proxyResult.success)
                        }
                    }

                    2 -> {
                        var autoEntry =
                            memuItem.opticalParamEntry.firstOrNull { it.type == 0 }
                        autoEntry?.let {
                            val proxyResult = DeviceProxy.setEV(memuItem.key, it.key)
                            if (proxyResult.success) successCount++
                            settMap.put(2, proxyResult.success)
                        }
                    }

                    4 -> {
                        var autoEntry =
                            memuItem.opticalParamEntry.firstOrNull { it.type == 0 }
                        autoEntry?.let {
                            val proxyResult =
                                DeviceProxy.setWhiteBalance(memuItem.key, it.key)
                            if (proxyResult.success) successCount++
                            settMap.put(4, proxyResult.success)
                        }
                    }

                    5 -> {
                        val autoEntry =
                            memuItem.opticalParamEntry.firstOrNull { it.type == 0 }
                        autoEntry?.let {
                            val proxyResult =
                                DeviceProxy.setEffectScene(memuItem.key, it.key)
                            if (proxyResult.success) successCount++
                            settMap.put(5, proxyResult.success)
                        }
                    }

                    else -> {}
                }
                // The pause follows every item, including types with no branch, so requests reach
                // the device one by one. Four items take at least 800 ms.
                delay(200)
            }
            Log.i(TAG, "结束光学参数自动模式设置-successCount:$successCount # settMap:$settMap")
            // The callback runs in a child coroutine on the main thread, so it may touch the UI.
            launch(Dispatchers.Main) {
                // Overall success needs every item, whatever its type, to have been counted. With
                // items of types 1, 2, 3 and 4, successCount reaches at most 3 of 4, so the flag
                // is false even if all three writes succeed.
                autoOpticalEvent(successCount == menuItemOptical.size, settMap)
            }
            LoadingBuilder.loadingFactory.dismissLoading()
        }
    }


    /**
     * Sends the chosen entry's key to the setter that matches the item's type. The item's value is
     * overwritten with that key only when the device reports success, so a failed write leaves the
     * old value in place. block receives the outcome before the loading dialog is dismissed.
     */
    fun setOpticalParam(opticalMemu: OpticalMemuItem, param: OpticalParamEntry, block: (Boolean) -> Unit) {
        LoadingBuilder.loadingFactory.showLoading(context, "")
        val menuKey = opticalMemu.key
        val paramKey = param.key
        // Types other than 1, 2, 4 and 5 send nothing and never call block.
        when (opticalMemu.type) {
            1 -> {
                scope.launch {
                    val rep = DeviceProxy.setISO(menuKey, paramKey)
                    if (rep.success) {
                        opticalMemu.value = paramKey
                        block(true)
                    } else {
                        block(false)
                    }
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }

            2 -> {
                scope.launch {
                    val rep = DeviceProxy.setEV(menuKey, paramKey)
                    if (rep.success) {
                        opticalMemu.value = paramKey
                        block(true)
                    } else {
                        block(false)
                    }
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }

            4 -> {
                scope.launch {
                    val rep = DeviceProxy.setWhiteBalance(menuKey, paramKey)
                    if (rep.success) {
                        opticalMemu.value = paramKey
                        block(true)
                    } else {
                        block(false)
                    }
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }

            5 -> {
                scope.launch {
                    val rep = DeviceProxy.setEffectScene(menuKey, paramKey)
                    if (rep.success) {
                        opticalMemu.value = paramKey
                        block(true)
                    } else {
                        block(false)
                    }
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }
        }
    }

    /**
     * Returns -1 for any type outside 1, 2, 4 and 5. Since -1 is not a drawable id, callers should
     * test for it.
     */
    fun getMenuIcon(@SupportOpticalMenu menuType: Int): Int {
        return when (menuType) {
            1 -> {
                R.drawable.optical_menu_iso
            }

            2 -> {
                R.drawable.optical_menu_ev
            }

            4 -> {
                R.drawable.optical_menu_wb
            }

            5 -> {
                R.drawable.optical_menu_scene
            }

            else -> {
                Log.i(TAG, "Unkown menu")
                -1
            }
        }
    }

}
