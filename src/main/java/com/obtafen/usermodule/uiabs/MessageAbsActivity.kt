/*
 * Shows a paged list of messages in a RecyclerView. Time-header strings and MessageInfo items
 * share one list, mDisplayList, and after every change the whole list is copied back into
 * MessageAdapter. The view model's loadMessageList runs on create, and again whenever scrolling
 * stops with the last row fully visible; renderMessageList merges each result and uses the
 * response code as the next time cursor. Tapping an item records its position and hands it to the
 * subclass's read, and the next resume marks that entry read. Deleting calls MessageManager, and
 * on success removes the item, plus its header if no other message in that group is left.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.adapter.MessageAdapter
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.MessageAbsViewModel
import com.obtafen.usermodule.widget.slide.OnItemTouch
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import java.util.LinkedList

abstract class MessageAbsActivity<VM : MessageAbsViewModel> : UMBaseActivity<VM>() {

    private lateinit var ll_no_news: LinearLayout
    private var messageAdapter: MessageAdapter? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Paging cursor passed to loadMessageList; 0 means the first page, which makes
     * renderMessageList replace the list instead of appending.
     */
    var time: Int = 0
    /**
     * Holds String headers and MessageInfo items in display order, so its positions match the
     * adapter's rows.
     */
    val mDisplayList: MutableList<Any> = LinkedList()
    var rows: Int = 20
    var noMore: Boolean = false
    var type: Int = 1

    /**
     * Position in mDisplayList of the last tapped item; -1 means nothing is pending. onItemClick
     * sets it and onActivityResume consumes it.
     */
    private var indexOf: Int = -1

    /**
     * Called after indexOf has been recorded, so the entry at that position is marked read on the
     * next resume.
     */
    abstract fun read(id: Int, info: MessageInfo)


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        ll_no_news = findViewById(R.id.ll_no_news)
        recyclerView = findViewById(R.id.recyclerView)

        messageAdapter = MessageAdapter(this, object : MessageAdapter.OnMyItemClickListener {
            override fun onItemClick(id: Int, messageInfo: MessageInfo) {
                // Found by equality; if the item is not in the list this stays -1 and the resume
                // step does nothing.
                indexOf = mDisplayList.indexOf(messageInfo)
                read(id,messageInfo)
            }

            override fun onDeleteClick(id: Int, messageInfo: MessageInfo?) {
                messageInfo?.let { deleMessage(id, it) }
            }

        })
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only loads when scrolling is idle and the last completely visible position is
                // the list's last index, e.g. 25 entries and position 24; headers count as
                // entries.
                val linearManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastVisiblePosition = linearManager!!.findLastCompletelyVisibleItemPosition()
                //判断是否已停止滑动，并且是否到了底部
                if (!noMore && newState == RecyclerView.SCROLL_STATE_IDLE && mDisplayList.size - 1 == lastVisiblePosition) {
                    //加载更多
                    viewModel.loadMessageList(rows, time, type)
                }
            }
        })
        recyclerView?.adapter = messageAdapter
        recyclerView?.addOnItemTouchListener(OnItemTouch())
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // The entry is swapped in place with isRead set, and then the adapter is refilled. The
        // cast relies on indexOf still pointing at the tapped MessageInfo. Resetting to -1 makes
        // this run once per tap.
        if (indexOf > -1) {
            val messageInfo = mDisplayList[indexOf] as MessageInfo
            messageInfo.isRead = true
            mDisplayList.removeAt(indexOf)
            mDisplayList.add(indexOf,messageInfo)
            Log.e("TAG", "onItemClick: $indexOf", )

            messageAdapter?.clearData()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
            indexOf = -1
        }
    }

    private fun showOrHideDataView() {
        if (mDisplayList.size == 0) {
            recyclerView?.visibility = View.GONE
            ll_no_news.visibility = View.VISIBLE
        } else {
            Log.e("TAG", "showOrHideDataView: ", )
            ll_no_news.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    private fun initData() {
        showLoading()
        // Gives the adapter the empty list before the first load returns.
        messageAdapter?.addData(mDisplayList)
        viewModel.loadMessageList(rows, time, type)
        // Every emission dismisses the loading view. On Success the response code is passed as the
        // new time cursor.
        viewModel.messageListLiveDate.observe(this) { response ->
            dismissLoading()
            when (response) {
                is LoadResponse.Loading -> {
                    loadingDiaLong(true,"")
                }

                is LoadResponse.Success -> {
                    val list = response.data
                    renderMessageList(list!!, response.code)
                }

                is LoadResponse.Failed -> {
                    handErrorCode(response.code, response.msg)
                }
            }
        }

        viewModel.readAllStatus.observe(this, Observer {
            dismissLoading()
            // Code 1000 counts as success: the list is emptied and the first page is requested
            // again with fixed rows 20, time 0 and type 1.
            if (it.code == 1000) {
                mDisplayList.clear()
                noMore = false
                viewModel.loadMessageList(20, 0, 1)
            } else {
                Toast.makeText(this, it.msg, Toast.LENGTH_LONG).show()
            }
        })
        viewModel.deleteAllStatus.observe(this, Observer {
            dismissLoading()
            if (it.code == 1000) {
                mDisplayList.clear()
                noMore = false
                viewModel.loadMessageList(20, 0, 1)
            } else {
                Toast.makeText(this, it.msg, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun renderMessageList(messageList: List<Any>, time: Int?) {
        // Checks the old cursor before updating it. For example, with time 0 and code 1700 the
        // list is cleared and time becomes 1700, so the next scroll load asks from 1700.
        if (this.time == 0) {
            mDisplayList.clear()
        }
        // A code of -1 means no further pages: the cursor is kept and noMore is set, but the
        // returned items are still appended.
        if (time != -1) {
            this.time = time!!
        } else {
            Toast.makeText(this, "no more message", Toast.LENGTH_LONG).show()
            noMore = true
        }

        mDisplayList.addAll(dealData(messageList))

        // The adapter is emptied and refilled from the whole list rather than given only the new
        // rows.
        messageAdapter?.clearData()
        messageAdapter?.addData(mDisplayList)

        messageAdapter?.notifyDataSetChanged()

        showOrHideDataView()
    }

    // Inserts a time header before each group of messages that lie within 360 of the group's first time
    private fun dealData(messageList: List<Any>): List<Any> {
        val messages: MutableList<Any> = LinkedList()
        messageList as List<MessageInfo>
        val messageInfos: MutableList<MessageInfo> = LinkedList()
        messageInfos.addAll(messageList)
        // Empty input returns an empty list, so no orphan header is added.
        if (messageInfos.size <= 0) return messages

        var timeItem = messageInfos[0].time
        var timeString = UMUtil.stringDateMsg(timeItem)
        messages.add(timeString)
        for (messageInfo in messageInfos) {
            val tempTime = messageInfo.time
            // Compares each message against the group's first time. With a header at 1000, a
            // message at 700 (difference 300) joins the group, while one at 600 (difference 400)
            // starts a new header at 600. Each message's showString records its header, which the
            // delete step uses.
            if (timeItem - tempTime < 360) {
                messageInfo.showString = timeString
                messages.add(messageInfo)
            } else {
                timeItem = tempTime
                timeString = UMUtil.stringDateMsg(timeItem)
                messages.add(timeString)
                messageInfo.showString = timeString
                messages.add(messageInfo)
            }
        }
        return messages
    }

    private fun deleMessage(id: Int, messageInfo: MessageInfo) {
        // Only requestSuccess changes the list; an exception or a failed code just shows a toast.
        MessageManager.getInstance().deleteMessage("" + id, 1, object : RequestCallback<BaseResponse<Any>>() {
            override fun requestException(apiException: ApiException?) {
                Toast.makeText(
                    this@MessageAbsActivity, "request error",
                    Toast.LENGTH_LONG
                ).show()
            }

            override fun requestSuccess(t: BaseResponse<Any>?) {
                Log.i("test", "delete success$id")
                onDeleteSuccess(id, messageInfo)
            }

            override fun requestFailed(code: Int, msg: String?) {
                Toast.makeText(
                    this@MessageAbsActivity, "delete failed",
                    Toast.LENGTH_LONG
                ).show()
            }

            override fun startRequesting() {

            }

            override fun completeRequest() {


            }

        })
    }

    private fun onDeleteSuccess(id: Int, messageInfo: MessageInfo) {
        Log.i("test", "delete id = $id")
        // The removal and refresh run as a task posted to the view model's handler rather than
        // inside the callback.
        viewModel.handler.post {
            //删除数据
            var timeItem: String? = messageInfo.showString

            // 时间删除判断
            var count = 0
            val iterator = mDisplayList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is MessageInfo) {
                    if (next.id == id) {
                        timeItem = next.showString
                        iterator.remove()
                    } else if (timeItem == next.showString) {
                        count++
                    }
                }

            }
            // If no other message shares the header, the first equal String in the list is
            // removed. For example, deleting the only message in a group also removes that group's
            // header.
            if (count == 0) {
                timeItem?.let { mDisplayList.remove(it) }
                Log.i("test", "remove $timeItem")
            }

            //刷新数据
            messageAdapter?.clearData()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
            showOrHideDataView()
        }
    }


    /**
     * Marks the first MessageInfo with a matching id as read, skipping headers, then refills the
     * adapter.
     */
    private fun onReadSuccess(id: Int) {
        viewModel.handler.post {
            for (messageItem in mDisplayList) {
                if (messageItem is String || messageItem !is MessageInfo) continue // 时间条目
                if (messageItem.id == id) {
                    messageItem.isRead = true
                    break
                }
            }
            //refresh
            messageAdapter?.clearData()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Marks every message read, then empties both mDisplayList and the adapter, so nothing is
     * shown until the list is loaded again.
     */
    private fun onReadSuccessAll() {
        viewModel.handler.post {
            for (messageItem in mDisplayList) {
                if (messageItem is String || messageItem !is MessageInfo) continue // 时间条目
                messageItem.isRead = true
            }

            //refresh
            messageAdapter?.clearData()
            mDisplayList.clear()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
        }
    }

    private fun handErrorCode(code: Int, msg: String?) {

    }

    private fun loadingDiaLong(isShow: Boolean, msg: String) {

    }

}
