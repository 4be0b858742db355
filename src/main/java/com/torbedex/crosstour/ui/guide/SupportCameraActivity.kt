/*
 * Shows a fixed vertical list of supported camera models, each row with a picture, its model name
 * and a firmware note. Tapping any row opens the device-matching guide. The title bar's back
 * action closes the page, and its right action opens the connection help page. A connect-success
 * observer registered during setup closes the page as soon as a camera connects.
 */
package com.torbedex.crosstour.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.DisplayHelper
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.ListItemDecoration
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.fastui.statusPadding
import com.obtafen.frame.EmptyViewModel
import com.torbedex.crosstour.R
import com.camera.resource.GlobalThemeConfig
import kotlinx.android.synthetic.main.activity_support_camera.*

class SupportCameraActivity : BaseAppActivity<EmptyViewModel>() {
    // Built from the class's simple name; it tags only the connect-success log line below.
    private val TAG = SupportCameraActivity::class.java.simpleName

    override fun bindLayout(): Int {
        return R.layout.activity_support_camera
    }

    // getConstructor throws NoSuchMethodException if EmptyViewModel has no public constructor with
    // exactly these two parameter types, so changing that constructor breaks page creation.
    override fun bindViewModel(): EmptyViewModel {
        // The view model is built through its (LifecycleOwner, Context) constructor
        return EmptyViewModel::class.java
                .getConstructor(LifecycleOwner::class.java, Context::class.java)
                .newInstance(this@SupportCameraActivity, this@SupportCameraActivity)
    }

    // Runs all one-time setup: window styling, title bar actions, list building and the connection
    // observer. Nothing is refreshed later because the resume, pause and destroy hooks are empty.
    override fun onViewCreated(savedInstanceState: Bundle?) {
        swipeBack(false)
        immersive(this@SupportCameraActivity)
        darkMode(this@SupportCameraActivity, GlobalThemeConfig.darkMode)
        viewTitlebar.statusPadding()
        viewTitlebar.setNavigationOnClickListener {
            finish()
        }
        viewTitlebar.setRightActionOnClickListener {
            startActivity(Intent(this@SupportCameraActivity, ConnectHelpActivity::class.java))

        }

        // Vertical and not reversed, so rows appear in the order they are added to dataSource.
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        viewRecyclerView.layoutManager = linearLayoutManager
        // The spacing is given in dp and turned into pixels, so 30 dp becomes 60 px on a
        // 2x-density screen.
        viewRecyclerView.addItemDecoration(ListItemDecoration(DisplayHelper.dpToPx(30), false))
        // The list is fixed at build time, and several models reuse the same drawable. Adding a
        // model means adding a line here and, if needed, a drawable.
        val dataSource = mutableListOf<SupportCamera>()
        dataSource.add(SupportCamera("CT7000", R.drawable.support_ct7000, "Support firmware version: V3.1.0.2+"))
        dataSource.add(SupportCamera("CT8500", R.drawable.support_ct8500, "Support firmware version: V3.1.0.2+"))
        dataSource.add(SupportCamera("CT9000", R.drawable.support_ct9000, "Support firmware version: V6.1.0.2+"))
        dataSource.add(SupportCamera("CT9100", R.drawable.support_ct9000, "Support firmware version: V2.1.0.1+"))
        dataSource.add(SupportCamera("CT9300", R.drawable.support_ct9000, "Support firmware version: V2.1.2.7+"))
        dataSource.add(SupportCamera("CT9500", R.drawable.support_ct9500, "Support firmware version: V4.1.0.1+"))
        dataSource.add(SupportCamera("CT9700", R.drawable.support_ct9700, "Support firmware version: V2.1.0.2 +"))
        dataSource.add(SupportCamera("CT9900", R.drawable.support_ct9900, "Support firmware version: V2.1.0.1 +"))
        // The count comes from the list itself, so it always matches the number of entries above.
        val adapter = SuperAdapter.create<SupportCamera>(dataSource, dataSource.size, 1, R.layout.item_support_camera, object : SuperAdapter.OnViewLoadedListener {
            override fun onViewLoaded(itemView: View, any: Any, position: Int) {

                // Views are looked up again on every bind. The casts throw ClassCastException if
                // these ids in item_support_camera point to other view types.
                val viewImageDevice: ImageView = itemView.findViewById<View>(R.id.viewImageDevice) as ImageView
                val viewName: TextView = itemView.findViewById<View>(R.id.viewName) as TextView
                val viewNameSupport: TextView = itemView.findViewById<View>(R.id.viewNameSupport) as TextView
                // The adapter holds only SupportCamera items, so this cast holds for every row.
                val supportCamera: SupportCamera = any as SupportCamera
                viewImageDevice.setImageResource(supportCamera.imgRes)
                viewName.text = supportCamera.name
                viewNameSupport.text = supportCamera.supportText
            }

            // Position is ignored, so every row opens the same matching guide.
            override fun onViewClicked(itemView: View, any: Any, position: Int) {
                MatchDevGuideCoreActivity.startMatchDevGuideCoreActivity(activity)
            }

        })


        viewRecyclerView.adapter = adapter
        // Tied to this activity's lifecycle, the observer finishes the page once a camera
        // connects, so the user leaves the model list without pressing back.
        DeviceConnectManager.observeConnectSuccess(this) {
            Log.i(TAG, "--------Camera Connect Success ---------")
            finish()

        }

    }

    override fun onActivityResume() {
    }

    override fun onActivityPause() {
    }

    override fun onActivityDestroy() {
    }

    // Read-only row data: a display name, a drawable resource id and the firmware note shown under
    // the name.
    private class SupportCamera(val name: String, val imgRes: Int, val supportText: String)


}
