/*
 * Base activity for gallery screens. It sets the container layout, applies immersive and dark
 * mode, reads the "position" extra, and shows a connect tip whenever a
 * TipNeedConnectDevEventChannel event arrives. It then adds the fragment from initFragment into
 * R.id.container. Because position is read first, subclasses can use it in initFragment.
 */
package com.solvafen.gallery.base

import android.os.Bundle

import com.solvafen.core.TipNeedConnectDevEventChannel
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.frame.channel.receiveEvent
import com.camera.resource.GlobalThemeConfig

import java.util.Stack

abstract class BaseGalleryActivity<VM : BaseGalleryActivityViewModel> : BaseCameraActivity<VM>() {

    protected var position: Int = 0

    override fun bindLayout(): Int {
        return R.layout.layout_container
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        immersive(this)
        darkMode(this, GlobalThemeConfig.darkMode)
        intent?.let {
            it.extras?.let {
                // getInt returns 0 when the extra is absent, which matches the field's default.
                position = it.getInt("position")
            }
        }

        // Every event shows the same 2-second offline tip, whatever its fields hold.
        receiveEvent<TipNeedConnectDevEventChannel> {
            val from = it.from
            val showStyle = it.showStyle
            showTips(
                supportFragmentManager,
                context,
                msg = "Please Connect your camera",
                timeout = 2000,
                pic = AlbumGlobalConfig.tip_device_offline
            )
        }

        val fragment = initFragment()
        val stack = Stack<AbsGalleryFragment<*>>()
        stack.push(fragment)
        // The fragment is added only when the container holds no restored fragment.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment)
            transaction.commit()
        }
    }

    /**
     * Called from onViewCreated after position has been read; the returned fragment is added to
     * R.id.container.
     */
    abstract fun initFragment(): AbsGalleryFragment<*>
}
