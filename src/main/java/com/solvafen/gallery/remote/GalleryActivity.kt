/*
 * Hosts the remote gallery screen. The activity builds its view model by reflection, applies
 * immersive and dark-mode styling, and shows a single GalleryFragment. On destroy it always clears
 * the gallery data held by DeviceProxy. Only while a device is connected with the ANMBAA200 chip
 * does it also send RequestCloseCamWiFi and release the camera and local album stores.
 */
package com.solvafen.gallery.remote

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import android.content.Context
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseGalleryActivity
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.event.RequestCloseCamWiFi
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.frame.channel.sendEvent
import com.camera.resource.GlobalThemeConfig

class GalleryActivity : BaseGalleryActivity<GalleryActivityViewModel>() {

    override fun bindViewModel(): GalleryActivityViewModel {
        // getConstructor needs a public GalleryActivityViewModel constructor taking exactly
        // (LifecycleOwner, Context), or newInstance fails at runtime. The activity itself is
        // passed as both arguments.
        return GalleryActivityViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        ).newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        immersive(this)
        darkMode(this, GlobalThemeConfig.darkMode)
    }

    /**
     * position comes from the base activity. The other values fill action, SHOW_NAVRETURN and
     * container in GalleryFragment.newInstance.
     */
    override fun initFragment(): AbsGalleryFragment<*> = GalleryFragment.newInstance(position, "fromActivity", true, 1)

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        DeviceProxy.clearGalleryHoldData()
        if (DeviceConnectManager.isConnected()) {
            //退出相册，清除相册缓存，释放相册文件夹的缓存数据
            if (ChipManager.getInstance().supportChip == SupportChip.ANMBAA200) {
                sendEvent(RequestCloseCamWiFi(1))
                Log.i("GalleryActivity", "退出相册清除缓存")
                CameraAlbumDataManager.releaseStoreData()
                LocalAlbumDataManager.releaseStoreData()
            }
        }
    }
}
