/*
 * Shows media items in a horizontal list that snaps one page at a time, and plays videos through
 * one shared VideoView that is moved into the player container of whichever item is playing. The
 * first render, scroll-idle events, child clicks and resume all go through startPlay. startPlay
 * releases any earlier playback, attaches the player to the target holder and records mCurPos.
 * releaseVideoView and the player's idle listener reset mCurPos to -1, and the idle listener also
 * copies the old position into mLastPos so resume can restart that item. initView must run before
 * any playback call, because it builds the player, layout manager and adapter that startPlay
 * reads.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.adapter.VideoPreviewRecyclerViewAdapter
import com.solvafen.gallery.callback.OnPreviewItemChildClickListener
import com.solvafen.gallery.callback.OnPreviewItemClickListener
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.gallery.viewholder.PhotoViewHolder
import com.solvafen.gallery.viewholder.VideoViewHolder
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.SuperToolbar
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.AndroidMediaPlayer
import com.dueeeke.videoplayer.player.PlayerFactory
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.RenderViewFactory
import com.dueeeke.videoplayer.render.TextureRenderViewFactory

class MediaFilePreviewActivity : AbsFilePreviewActivity<MediaFilePreviewModel>(),
    OnPreviewItemChildClickListener, OnPreviewItemClickListener {

    companion object {
        val TAG = MediaFilePreviewActivity::class.java.simpleName

        /**
         * Starts this activity with previewFromLocal stored as a boolean extra under the key
         * "previewFromLocal".
         */
        fun opeMediaFilePreviewActivity(
            context: Context,
            mediaInfoList: List<MediaInfo>,
            mediaInfo: MediaInfo,
            previewFromLocal: Boolean
        ) {
            val intent = Intent(context, MediaFilePreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("previewFromLocal", previewFromLocal)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var recyclerView: RecyclerView

    private lateinit var viewImageState: ImageView

    //视频播放器
    private lateinit var mVideoView: VideoView<*>
    private lateinit var mController: StandardVideoController

    private lateinit var mErrorView: ErrorView
    private lateinit var mCompleteView: CompleteView
    private lateinit var mTitleView: TitleView

    /**
     * Adapter position whose holder currently contains the shared player, or -1 when none does;
     * startPlay returns early when asked to play this same position again.
     */
    private var mCurPos: Int = -1
    /**
     * Position that was playing when the player last went idle, or -1; resume restarts playback
     * here.
     */
    private var mLastPos = -1

    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: VideoPreviewRecyclerViewAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_preview_file
    }

    /**
     * Creates the model by reflection through its (LifecycleOwner, Context) constructor, passing
     * this activity for both arguments.
     */
    override fun bindViewModel(): MediaFilePreviewModel {
        return MediaFilePreviewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        )
            .newInstance(this, this)
    }



    override fun initView() {
        showLoading()

        // The player is built before the listeners below, because they compare attached views
        // against mVideoView.
        initVideoView(previewFromLocal)

        recyclerView = findViewById(R.id.recyclerView)
        viewImageState = findViewById(R.id.viewImageState)

        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = mLinearLayoutManager

        //贴边滑动
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        mAdapter = VideoPreviewRecyclerViewAdapter(previewMediaList, this, this)
        recyclerView.adapter = mAdapter

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}

            // A holder leaving the window whose player_container still has the shared player as
            // its first child releases playback, unless the player is in fullscreen.
            override fun onChildViewDetachedFromWindow(view: View) {
                val playerContainer = (view.findViewById<View>(R.id.player_container)
                    ?: return) as FrameLayout
                val v: View? = playerContainer.getChildAt(0)
                if (v != null && v == mVideoView) {
                    //监听播放条目
                    if (!mVideoView.isFullScreen) {
                        releaseVideoView()
                    }
                }
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止，自动播放
                    autoPlayVideo(recyclerView)
                }
            }

            // Walks the attached children in layout order and plays the first video item that is
            // fully visible, then stops. A fully visible photo item only updates curMediaInfo and
            // the index, and the loop continues past it. Fully visible means the view is on screen
            // and its local visible rect spans 0 to the view height: a 600 px container qualifies
            // only with top 0 and bottom 600. A page off to the side keeps its whole rect but is
            // not on screen.
            fun autoPlayVideo(recyclerView: RecyclerView) {
                var i = 0
                val cnt = recyclerView.childCount
                if (cnt <= 0) return
                while (i < cnt) {
                    val child: View? = recyclerView.getChildAt(i)
                    if (child != null) {
                        val tag = child.tag
                        if (tag is VideoViewHolder) {
                            //全部可见才能播放视频
                            val rect = Rect()
                            val shown = tag.mPlayerContainer.getLocalVisibleRect(rect)
                            val height = tag.mPlayerContainer.height
                            if (shown && rect.top == 0 && rect.bottom == height) {
                                val position = tag.itemPosition
                                val mediaInfo = previewMediaList[position]
                                startPlay(position, mediaInfo)
                                showPreviewIndex(position)
                                break
                            }
                        }
                        if (tag is PhotoViewHolder) {
                            //全部可见才切换当前条目
                            val rect = Rect()
                            val shown = tag.photoView.getLocalVisibleRect(rect)
                            val height = tag.photoView.height
                            if (shown && rect.top == 0 && rect.bottom == height) {
                                val position = tag.itemPosition
                                val mediaInfo = previewMediaList[position]

                                curMediaInfo = mediaInfo
                                showPreviewIndex(position)
                            }
                        }
                    }
                    i++
                }
            }
        })

        // The list and edit menu stay hidden behind the loading indicator for 1200 ms after setup.
        handler.postDelayed({
            recyclerView.visibility = View.VISIBLE
            fileEditFuncMenu.visibility = View.VISIBLE
            dismissLoading()
        }, 1200)
    }

    override fun onActivityResume() {
        super.onActivityResume()
        resume()
    }

    override fun onActivityPause() {
        super.onActivityPause()
        releaseVideoView()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // Removing every entry from the global manager is the last step, after this activity's own
        // player is released.
        releaseVideoView()
        videoViewManager.removeAll()
    }

    override fun providerFileEditFuncMenuView(): FileEditFuncMenu {
        return findViewById(R.id.fileEditFuncMenu)
    }

    override fun providerSuperToolbarView(): SuperToolbar {
        return findViewById(R.id.superToolbar)
    }

    override fun renderPreviewData(
        previewMediaList: MutableList<MediaInfo>,
        curMediaInfo: MediaInfo
    ) {
        // The item is found by name, so the first entry with a matching name wins. For names [a,
        // b, c] and a current item b, the index is 1.
        val index =
            previewMediaList.find { it.name == curMediaInfo.name }?.run { previewMediaList.indexOf(this) }
                ?: -1
        // A current item missing from the list stops the render with an exception instead of
        // scrolling to -1.
        if (index == -1) {
            throw RuntimeException("Not support value position -1")
        }

        //先跳转到上一条，再跳转到当前条目
        if (index > 0) {
            recyclerView.post {
                recyclerView.scrollToPosition(index - 1)

                recyclerView.post {
                    recyclerView.smoothScrollToPosition(index)
                }
            }
        }

        //如果查看的是视频并且是第一个
        if (index == 0 && curMediaInfo.type == 2) {
            recyclerView.post {
                startPlay(index, curMediaInfo)
            }
        }

        // The index is shown at once, before the posted scrolls run.
        showPreviewIndex(index)
    }

    override fun updateIndex(index: Int) {
        mAdapter.notifyItemChanged(index)
    }

    override fun notifyItemDeleted(index: Int) {
        mAdapter.notifyItemRemoved(index)
    }

    override fun emptyViewState() {
        recyclerView.gone()

        viewImageState.visible()
        viewImageState.setImageResource(
            AlbumGlobalConfig.viewstate_album_empty_preview
        )
    }

    /**
     * The smooth scroll ends in the idle state, where autoPlayVideo chooses what plays and which
     * index is shown.
     */
    override fun previewNextMediaFile(nextMedia: MediaInfo, nextIndex: Int) {

        recyclerView.post {
            recyclerView.smoothScrollToPosition(nextIndex)
        }
    }

    override fun onItemChildClick(position: Int, mediaInfo: MediaInfo) {
        startPlay(position, mediaInfo)
    }

    override fun onItemClick(position: Int, mediaInfo: MediaInfo) {

    }

    /**
     * For local preview, the global player config (Exo player factory, texture rendering, logging
     * off) is set before the view is created. Otherwise, the view comes from DeviceProxy.
     */
    private fun initVideoView(previewFromLocal: Boolean) {

        mVideoView = if (previewFromLocal) {
            VideoViewManager.setConfig(
                VideoViewConfig.newBuilder().setLogEnabled(false)
                    .setPlayerFactory(ExoMediaPlayerFactory.create() as PlayerFactory?)
                    .setRenderViewFactory(TextureRenderViewFactory.create() as RenderViewFactory?)
                    .build()
            )


            VideoView<AndroidMediaPlayer>(context)
        } else {
            DeviceProxy.getFilePreviewPlayerVideoView(context)
        }

        Log.i(TAG, "初始化播放器 previewFromLocal = $previewFromLocal")

        mVideoView.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    PreviewUtils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }
        })
        // The controller and its components have to exist before they are handed to the player.
        initVideoViewController()

        mVideoView.setVideoController(mController)
    }

    private fun initVideoViewController() {
        mController = StandardVideoController(context)

        mErrorView = ErrorView(context)
        mController.addControlComponent(mErrorView)

        mCompleteView = CompleteView(context)
        mController.addControlComponent(mCompleteView)

        mTitleView = TitleView(context)
        mController.addControlComponent(mTitleView)

        mController.addControlComponent(VodControlView(context))
        mController.addControlComponent(GestureView(context))
        mController.setEnableOrientation(true)
    }


    private fun resume() {
        // Returns when nothing has played yet, so previewMediaList is never indexed with -1.
        if (mLastPos == -1) return
        //恢复上次播放的位置
        startPlay(mLastPos, previewMediaList[mLastPos])
    }

    /**
     * 释放
     */
    private fun releaseVideoView() {
        // Playback is released first; after that, fullscreen is left and portrait orientation is
        // forced back, so the list returns to its normal layout.
        mVideoView.release()
        if (mVideoView.isFullScreen) {
            mVideoView.stopFullScreen()
        }
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Removes the "list" entry that startPlay registers.
        videoViewManager.remove("list")
        mCurPos = -1
    }

    private val videoViewManager: VideoViewManager
        get() = VideoViewManager.instance()

    private fun startPlay(position: Int, mediaInfo: MediaInfo) {
        // A call for a different position first releases the current playback, so only one item
        // plays at a time.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        // Returns when the item's view is not laid out, so only attached positions can start
        // playing.
        val itemView = mLinearLayoutManager.findViewByPosition(position) ?: return
        val videoViewHolder = itemView.tag as VideoViewHolder
        // The holder's own prepare view joins the shared controller's components before the new
        // source is set.
        mController.addControlComponent(videoViewHolder.mPrepareView, true)
        curMediaInfo = mediaInfo
        Log.i(
            TAG,
            "startPlay,position = $position | isLocal = ${curMediaInfo.isLocal} | mediaInfo = $curMediaInfo"
        )
        mVideoView.setPlaySourceInfo(
            mediaInfo.isLocal,
            mediaInfo.path,
            mediaInfo.fileId,
            mediaInfo.uri,
            mediaInfo.type,
            mediaInfo.name,
            mediaInfo.create_date,
            mediaInfo.size,
            mediaInfo.time,
            null
        )
        // A view can have only one parent, so the player is detached from its previous container
        // before being added at index 0, beneath the holder's other children.
        PreviewUtils.removeViewFormParent(mVideoView)
        videoViewHolder.mPlayerContainer.addView(mVideoView, 0)
        videoViewManager.add(mVideoView, "list")
        mVideoView.start()
        // mCurPos is set only after start succeeds in reaching this line; an early return above
        // leaves it at -1.
        mCurPos = position
    }
}
