/*
 * One tab page of the local album, created through newInstance with a tab position and an action
 * stored in its arguments. The position selects which list from LocalAlbumDataManager the base
 * class shows. Retry and permission prompts are forwarded to the parent LocalAlbumGroupFragment,
 * and the view model is built by reflection from this fragment and its context. The fragment
 * therefore has to be hosted inside a LocalAlbumGroupFragment.
 */
package com.solvafen.gallery.local

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.manager.LocalAlbumDataManager

class LocalAlbumFragment : BaseChildAlbumFragment<LocalAlbumViewModel>() {

    private val TAG = LocalAlbumFragment::class.java.simpleName

    companion object {
        /**
         * @param position Int 多页签加载的时候，表明是哪个页签
         * @param action String 可以指定不同的页面，用来区分是哪种布局融合
         * @return LocalAlbumFragment
         */
        @JvmStatic
        fun newInstance(position: Int = 0, action: String = "") =
            LocalAlbumFragment().apply {
                // With the default position of 0, the page shows allMediaSource.
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("action", action)
                }
            }
    }


    override fun onViewCreated(root: View) {
        super.onViewCreated(root)
        Log.i(TAG, "onViewCreated")
    }

    /**
     * The clear flag is not used. The cast throws ClassCastException if the parent is not a
     * LocalAlbumGroupFragment.
     */
    override fun notifyRetry(clear: Boolean, byHand: Boolean, fragmentTag:String) {
        Log.i(TAG, "通知notifyRefresh开始加载文件信息 ")
        (parentFragment as LocalAlbumGroupFragment).refreshData(byHand, fragmentTag)
    }

    /**
     * Asks the parent to show the read/write permission dialog, using the same parent cast as
     * notifyRetry.
     */
    override fun notifyViewStateOnNext() {
        Log.i(TAG, "you can try again notifyViewStateOnNext ")
        (parentFragment as LocalAlbumGroupFragment).popDialogRequestRWPermission()
    }


    /**
     * Shows only the no-permission placeholder with a grant button and loads no data.
     */
    public fun onDeniedRWPermissionEvent() {
        awesomeDataRecyclerView.showEmpty(
            AlbumGlobalConfig.viewState_album_no_rw_perm_placeholder,
            getString(R.string.viewstate_no_rw_permission),
            getString(R.string.grant),
            AlbumGlobalConfig.viewstate_empty_btn_background
        )
    }

    /**
     * Does nothing, so each source list is shown in full at once.
     */
    override fun loadMoreData() {
        //todo 本地数据缓存分页加载(暂未实现)
    }

    /**
     * Positions 0 to 3 map to all, video, photo and lock media. Any other position throws when the
     * data is requested, so newInstance must be given a position from 0 to 3.
     */
    override fun provideDataSource(): List<Any> = when (position) {
        0 -> LocalAlbumDataManager.allMediaSource
        1 -> LocalAlbumDataManager.videoMediaSource
        2 -> LocalAlbumDataManager.photoMediaSource
        3 -> LocalAlbumDataManager.lockMediaSource
        else -> throw RuntimeException("未处理的Tab：$position")
    }

    /**
     * Reflection requires LocalAlbumViewModel to have a public constructor taking (LifecycleOwner,
     * Context). requireContext throws if the fragment is not attached.
     */
    override fun bindViewModel(): LocalAlbumViewModel =
        LocalAlbumViewModel::class
            .java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, requireContext())

    override fun isLocal(): Boolean {
        return true
    }

}
