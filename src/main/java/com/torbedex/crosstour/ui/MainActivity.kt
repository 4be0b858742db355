/*
 * Hosts the app's three main screens (home, remote album and user page) in a ViewPager2 that is
 * kept in step with a bottom navigation bar, and opens file previews requested over a shared event
 * channel. onViewCreated wires everything. The pager's page callback sets the selected nav item,
 * while the nav listener moves the pager and restyles the bar and a cover view, so each side
 * drives the other. Preview events are read in a coroutine and routed by media type to a preview
 * screen or a remote video player. Other code calls showNavigation to show or hide the bar.
 */
package com.torbedex.crosstour.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.core.base.BaseMainActivity
import com.solvafen.gallery.event.PreviewFileEvent
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.remote.GalleryFragment
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.viewpager.VPCollectionAdapter
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import com.torbedex.crosstour.R
import com.torbedex.crosstour.icatchplayfile.ICatchRemoteVideoPlayerActivity
import com.torbedex.crosstour.ui.home.HomeFragment
import com.torbedex.crosstour.ui.user.MineFragment
import com.camera.resource.GlobalThemeConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.landerex.actioncamera.GlobalViewModel
import kotlinx.coroutines.launch

class MainActivity: BaseMainActivity<GlobalViewModel>() {

    private lateinit var navigationView: BottomNavigationView
    private lateinit var viewPager: ViewPager2
    private lateinit var collectionAdapter: VPCollectionAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Builds the view model by reflection through its (LifecycleOwner, Context) constructor,
     * passing this activity as both arguments. A class without that constructor fails at runtime
     * with NoSuchMethodException.
     */
    override fun bindViewModel(): GlobalViewModel {
        return GlobalViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        swipeBack(false)

        darkMode(this, GlobalThemeConfig.darkMode)
        immersive(this)

        navigationView = findViewById(R.id.nav_view)
        navigationView.itemIconTintList = null

        viewPager = findViewById(R.id.viewPager2)
        viewPager.isUserInputEnabled = false //禁止距离滑动
        // With three pages, a limit of 3 keeps every fragment alive once created, so switching
        // tabs does not rebuild them.
        viewPager.offscreenPageLimit = 3
        // The order of this list fixes the page indices 0, 1 and 2 that both listeners below map
        // to the navigation item ids.
        val listFragment = mutableListOf<Fragment>()
        listFragment.add(HomeFragment())
        listFragment.add(GalleryFragment.newInstance(0, "Album", false, 0))
        listFragment.add(MineFragment.newInstance(0))
        collectionAdapter = VPCollectionAdapter(this)
        collectionAdapter.addFragments(listFragment)
        viewPager.adapter = collectionAdapter
        // Keeps the bar in step when the page changes. Setting selectedItemId calls the item
        // listener again, which sees currentItem already equal to the target and skips
        // setCurrentItem, so the two callbacks do not loop.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> navigationView.selectedItemId = R.id.navigation_home
                    1 -> navigationView.selectedItemId = R.id.navigation_gallery
                    2 -> navigationView.selectedItemId = R.id.navigation_mine
                }
            }
        })

        // Every branch returns true, so the tapped item is always shown as selected, even for
        // unknown ids. The bar background changes only when the page actually moves, but the cover
        // colour is set on every call, including a tap on the current tab.
        navigationView.setOnNavigationItemSelectedListener {
            when(it.itemId) {
                R.id.navigation_home -> {
                    if (viewPager.currentItem != 0) {
                        viewPager.setCurrentItem(0, false)
                        navigationView.setBackgroundResource(R.drawable.bg_menu1)
                    }
                    findViewById<View>(R.id.viewCover).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent20_white))
                    true
                }
                R.id.navigation_gallery -> {
                    if (viewPager.currentItem != 1) {
                        viewPager.setCurrentItem(1, false)
                        navigationView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    }
                    findViewById<View>(R.id.viewCover).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    true
                }
                R.id.navigation_mine -> {
                    if (viewPager.currentItem != 2) {
                        viewPager.setCurrentItem(2, false)
                        navigationView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    }
                    findViewById<View>(R.id.viewCover).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    true
                }
                else -> true
            }
        }

        // _tag is empty, so the isNullOrEmpty check below always passes and every PreviewFileEvent
        // is handled whatever its tag.
        val _tag = arrayOf<String>()
        // Runs the subscription loop in ChannelScope(this). Events that are not PreviewFileEvent
        // are skipped.
        ChannelScope(this).launch {
            for (bus in _channel.openSubscription()) {
                //根据_tag筛选需要开放的通道
                if (bus.event is PreviewFileEvent) {
                    if (_tag.isNullOrEmpty() || _tag.contains(bus.tag)) {
                        val event = bus.event as PreviewFileEvent
                        val isPreViewFromLocal = event.preViewFromLocal
                        // The list holds only the event's own file, so the opened screen receives
                        // a single entry.
                        val mediaInfoList: MutableList<MediaInfo> = ArrayList()
                        mediaInfoList.add(event.mediaInfo)
                        // Type 1 opens the media preview and type 2 the remote player. Any other
                        // type opens nothing and is only logged.
                        if (event.mediaInfo.type == 1) {
                            MediaFilePreviewActivity.opeMediaFilePreviewActivity(context, mediaInfoList, event.mediaInfo, isPreViewFromLocal)
                        }
                        if (event.mediaInfo.type == 2) {
                            ICatchRemoteVideoPlayerActivity.openPlayerActivity(this@MainActivity, event.mediaInfo, mediaInfoList)
                        }
                        Log.i("FilePreview", "isLocal:$isPreViewFromLocal")
                    }
                }
            }
        }

    }

    /**
     * Returns early when the bar is already in the requested state, so repeated calls leave the
     * view untouched. An INVISIBLE bar counts as neither visible nor gone, so either request
     * changes it.
     */
    override fun showNavigation(show: Boolean) {
        if (show) {
            if (navigationView.isVisible) {
                return
            }
            navigationView.visible()
        } else {
            if (navigationView.isGone) {
                return
            }
            navigationView.gone()
        }

    }

}
