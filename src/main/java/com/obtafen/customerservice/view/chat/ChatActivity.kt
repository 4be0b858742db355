/*
 * Shows a chat screen whose stored records appear in a RecyclerView through a MultiTypeAdapter,
 * and sends new text, image and video messages. onCreate applies the theme, then initView builds
 * the adapter, initData loads records through ChatViewModel, and initListener wires the input
 * controls. The mutable list items is shared by the adapter and every send, resend and status
 * method, so each change to it is followed by an adapter notification. A message is first saved
 * locally by saveInLocalDB and shown at once, then sent with viewModel.feedback. When the send
 * fails or there is no network, updateStatus records the failure, and tapping the status later
 * resends the message through reSendEventDeal.
 */
package com.obtafen.customerservice.view.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.R
import com.obtafen.customerservice.binder.CustomerContentBinder
import com.obtafen.customerservice.binder.RobotContentBinder
import com.obtafen.customerservice.binder.ServiceContentBinder
import com.obtafen.customerservice.binder.TimeStampBinder
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.utils.CustomerActivityUtil
import com.obtafen.customerservice.utils.FileUtils
import com.obtafen.customerservice.utils.SoftKeyBoardListener
import com.obtafen.customerservice.utils.Util
import com.obtafen.customerservice.view.album.AlbumActivity
import com.obtafen.customerservice.view.review.ReviewActivity
import com.obtafen.customerservice.widget.immersive
import com.obtafen.platformapi.user.UserManager
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.android.synthetic.main.activity_chat_room.*

import java.io.File
import java.text.SimpleDateFormat

class ChatActivity : AppCompatActivity() {

    companion object {

        const val TAG = "ChatActivity"

        private const val USER_ACCOUNT = "userAccount"
        private const val THEME_ID = "themeId"

        /**
         * Lives in the companion, so every instance shares it. It is set when the login button
         * opens the login activity and cleared on every onResume.
         */
        private var goLogin = false

        /**
         * A themeId of 0 makes onCreate use R.style.ChatTheme; any other value is passed to
         * setTheme as a style resource.
         */
        @JvmStatic
        fun startChatActivity(
            context: Context,
            userAccount: String?,
            themeId: Int = 0
        ) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(USER_ACCOUNT, userAccount)
            intent.putExtra(THEME_ID, themeId)
            context.startActivity(intent)
        }
    }

    lateinit var adapter: MultiTypeAdapter

    private lateinit var viewModel: ChatViewModel

    private lateinit var userAccount: String

    /**
     * Tracks whether the function kit panel cl_func_kit is open. ll_add toggles it, and it is
     * reset when the keyboard appears or the list is touched.
     */
    var extendFlag = false

    /**
     * formatter produces the stored record dates. formatterShow produces 12-hour clock text for
     * timestamp rows, so 14:05 shows as 02:05 followed by the locale's PM marker.
     */
    private val formatter: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val formatterShow: SimpleDateFormat =
        SimpleDateFormat("hh:mm a")

    /**
     * Backing list for the adapter. It is replaced when records load and then changed in place by
     * the send and resend paths.
     */
    lateinit var items: MutableList<RecordDataBean>

    private val context: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme has to run before setContentView so that the inflated views pick up the theme.
        when (val themeId = intent.getIntExtra(THEME_ID, 0)) {
            0 -> setTheme(R.style.ChatTheme)
            else -> setTheme(themeId)
        }
        setContentView(R.layout.activity_chat_room)
        this.immersive()
        initView()
        initData()
        initListener()
        activity_chat_room_btn_login.setOnClickListener {
            goLogin = true
            val intent = Intent(this, CustomerActivityUtil.loginActivity)
            startActivity(intent)
        }
        // When the user is already logged in, the login prompt is hidden and the input bar is
        // shown; otherwise both keep their layout visibility.
        if (UserManager.getInstance().isLogin()) {
            activity_chat_room_ll_no_login.visibility = View.GONE
            cl_chat_bar.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Records are reloaded only when this screen itself launched the login activity and the
        // user is now logged in. goLogin is cleared afterwards, so later resumes skip the reload.
        if (goLogin && UserManager.getInstance().isLogin()) {
            activity_chat_room_ll_no_login.visibility = View.GONE
            cl_chat_bar.visibility = View.VISIBLE
            viewModel.getChatRecord {
                items = it
                adapter.items = items
                adapter.notifyDataSetChanged()
                list.scrollToPosition(adapter.itemCount - 1)
            }
        }
        goLogin = false
    }

    private fun initView() {
        CustomerServiceConfigure.getInstance().getTitle()?.let {
            tv_title.text = it
        }
        adapter = MultiTypeAdapter()
        // The single class RecordDataBean is registered to four binders, and the linker below
        // picks one binder for each item.
        adapter.register(RecordDataBean::class).to(
            if (CustomerServiceConfigure.getInstance().hotItemClick != null) {
                val robotContentBinder = RobotContentBinder(this)
                robotContentBinder.setHotQClickListener(CustomerServiceConfigure.getInstance().hotItemClick!!)
                robotContentBinder
            } else RobotContentBinder(this),
            CustomerContentBinder(context).apply {
                setOnClickListener(object : CustomerContentBinder.OnItemClickListener {
                    override fun statusOnClick(item: RecordDataBean, position: Int) {
                        // Tapping a record's status triggers a resend of that record.
                        reSendEventDeal(item, position)
                    }

                    override fun mediaFileOnClick(item: RecordDataBean, position: Int) {
                        ReviewActivity.startReviewActivity(
                            context,
                            item.content, item.contentType
                        )
                    }

                })
            },
            ServiceContentBinder(context),
            TimeStampBinder()
        ).withKotlinClassLinker { _, item ->
            // pick the binder by the sender type of the record
            when (item.userType) {
                // Sender type decides the row layout: 2 is the customer, 3 is the service side, 4
                // is a timestamp row, and any other value is the robot.
                2 -> CustomerContentBinder::class
                3 -> ServiceContentBinder::class
                4 -> TimeStampBinder::class
                else -> RobotContentBinder::class
            }
        }
        list.adapter = adapter
    }

    /**
     * Resends the record at position. First it tidies the nearby timestamp rows, then it moves the
     * record to the end of the list under a fresh date. When offline it returns at once and the
     * record keeps its failed status.
     */
    private fun reSendEventDeal(
        item: RecordDataBean,
        position: Int
    ) {
        if (!Util.isNetworkConnected(context)) {
            return
        }
        val todayDate = formatterShow.format(System.currentTimeMillis())
        val dateNow = formatter.format(System.currentTimeMillis())
        // Case where the record is last. If a timestamp row precedes it, both rows are removed by
        // two removals at the same index and a new timestamp is appended. updateDateAStatus then
        // appends the record again, so [.., ts, rec] becomes [.., newTs, rec].
        if (position == items.size - 1) {
            val preItem = items[position - 1]
            if (preItem.userType == 4) {
                items.removeAt(position - 1)
                items.removeAt(position - 1)
                items.add(
                    RecordDataBean(
                        0,
                        userAccount, 4, "Today $todayDate",
                        1, dateNow, 200
                    )
                )
                // Text records are sent again with feedback; image and video records are uploaded
                // again.
                updateDateAStatus(item, 200)
                if (item.contentType == 1) {
                    // On code 504 the status is stored and the toast is posted to the main looper,
                    // so it runs on the UI thread whatever thread invoked the callback.
                    viewModel.feedback(item) { code, message, recordBean ->
                        if (code == 504) {
                            updateStatus(recordBean, code)
                            Handler(Looper.getMainLooper()).post {
                                if (code == 1901) {
                                    Toast.makeText(
                                        this, message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                } else {
                    reSendMediaFile(item)
                }
                return
            } else {
                // The record is last but has no timestamp row before it. It is dropped here and
                // appended again by updateDateAStatus below.
                items.removeAt(position)
            }
        } else {
            // The record is in the middle between two timestamp rows. The earlier timestamp is
            // removed, so once the record moves away the two stamps do not sit next to each other.
            if (items[position + 1].userType == items[position - 1].userType
                && items[position + 1].userType == 4
            ) {
                items.removeAt(position - 1)
            }
        }
        // isNeedAddTimeItem decides from dateNow whether a new timestamp row goes before the
        // resent record. updateDateAStatus then appends the record with the current date and
        // status 200.
        viewModel.isNeedAddTimeItem(dateNow) {
            if (it) {
                items.add(
                    RecordDataBean(0, userAccount, 4, "Today $todayDate", 1, dateNow, 200)
                )
            }
            updateDateAStatus(item, 200)
            if (item.contentType == 1) {
                viewModel.feedback(item) { code, message, recordBean ->
                    if (code == 504) {
                        updateStatus(recordBean, code)
                        Handler(Looper.getMainLooper()).post {
                            if (code == 1901) {
                                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            } else {
                reSendMediaFile(item)
            }
        }
    }

    private fun reSendMediaFile(item: RecordDataBean) {
        val path = item.content.toString()
        val alias = "${FileUtils.getFileMD5Str(File(path)) + "_" + System.currentTimeMillis() + "."}${getExtensionName(path)}"
        readUpload(listOf(item), arrayListOf(path), listOf(alias))
    }

    private fun initData() {
        // When the extra is missing, toString on the null value gives the text "null", so
        // userAccount is always initialised.
        userAccount = (intent.getStringExtra(USER_ACCOUNT) as String?).toString()
        viewModel =
            ViewModelProvider(this, ChatViewModelFactory(applicationContext)).get(
                ChatViewModel::class.java
            )
        // An empty list is assigned before the load starts, so that the send and update paths have
        // a list to use even before any records arrive.
        items = mutableListOf()
        viewModel.getChatRecord {
            items = it
            adapter.items = items
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        // Each tap flips the function kit panel between shown and hidden.
        ll_add.setOnClickListener {
            if (!extendFlag) {
                cl_func_kit.visibility = View.VISIBLE
                extendFlag = true
            } else {
                cl_func_kit.visibility = View.GONE
                extendFlag = false
            }
        }
        // Empty input only shows a short toast. Other text is saved as contentType 1 with userType
        // 2, displayed, and then sent.
        ll_send.setOnClickListener {
            val content = et_chat.text.toString()
            if (content == "") {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            } else {
                saveInLocalDB(1, 2, content) { recordBean ->
                    if (!Util.isNetworkConnected(context)) {
                        updateStatus(recordBean, 504)
                        return@saveInLocalDB
                    }
                    viewModel.feedback(
                        recordData = recordBean,
                        block = { code, message, recordDataBean ->
                            if (code == 504) {
                                updateStatus(recordDataBean, code)
                                Handler(Looper.getMainLooper()).post {
                                    if (code == 1901) {
                                        Toast.makeText(
                                            this, message,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                    )
                }
                // The input is cleared at once, without waiting for the local save callback.
                et_chat.setText("")
            }
        }
        ll_func_img.setOnClickListener {
            // Request code 100 is the value that onActivityResult checks for.
            startActivityForResult(Intent(this, AlbumActivity::class.java), 100)
        }
        // When the keyboard opens, the list jumps to the newest row and the function kit closes so
        // the two do not compete for space.
        SoftKeyBoardListener.setListener(this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    list.scrollToPosition(adapter.itemCount - 1)
                    cl_func_kit.visibility = View.GONE
                    extendFlag = false
                }

                override fun keyBoardHide(height: Int) {}

            })
        // Returning false leaves the touch to the list, so scrolling still works after the panel
        // closes.
        list.setOnTouchListener { _, _ ->
            if (cl_func_kit.visibility == View.VISIBLE) {
                extendFlag = false
                cl_func_kit.visibility = View.GONE
            }
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The album screen returns the selected file paths under the key "paths".
            sendMediaFile(data?.getStringArrayListExtra("paths"))
        }
    }

    /**
     * Saves each selected path as a local record, with contentType 4 for video extensions and 2
     * otherwise. Once the number of saved records equals the number of paths, one readUpload call
     * uploads them all. Each upload name is the file's MD5 string, an underscore, the current
     * millis, a dot and the extension, as in "<md5>_<millis>.png". A null or empty list sends
     * nothing.
     */
    private fun sendMediaFile(paths: ArrayList<String>?) {
        val fileAlias = arrayListOf<String>()
        val saveInLocalDBs = mutableListOf<RecordDataBean>()
        paths?.forEach { path ->
            val file = File(path)
            val extensionName = getExtensionName(path)
            fileAlias.add(
                "${FileUtils.getFileMD5Str(file)
                        + "_" + System.currentTimeMillis() + "."}$extensionName"
            )
            val isVideo = isVideo(extensionName)
            if (isVideo) {
                saveInLocalDB(
                    4,
                    2,
                    path
                ) { recordBean ->
                    saveInLocalDBs.add(recordBean)
                    // This count check makes only the callback that completes the batch start the
                    // upload.
                    if (saveInLocalDBs.size == paths.size) {
                        readUpload(saveInLocalDBs, paths, fileAlias)
                    }
                }
            } else {
                saveInLocalDB(
                    2,
                    2,
                    path
                ) { recordBean ->
                    saveInLocalDBs.add(recordBean)
                    if (saveInLocalDBs.size == paths.size) {
                        readUpload(saveInLocalDBs, paths, fileAlias)
                    }
                }
            }
        }
    }

    /**
     * When offline, every record is marked 504 and nothing is uploaded. Otherwise the paths are
     * uploaded under their aliases and a feedback record carrying the alias list is sent. Only
     * code 200 marks the records as sent, which also moves each record to the end of the list with
     * a new date.
     */
    internal fun readUpload(
        saveInLocalDBs: List<RecordDataBean>,
        paths: ArrayList<String>,
        fileAlias: List<String>
    ) {
        if (!Util.isNetworkConnected(context)) {
            saveInLocalDBs.forEach {
                updateStatus(it, 504)
            }
            return
        }
        viewModel.feedbackUpload(paths, fileAlias)
        viewModel.feedback(
            RecordDataBean(0, userAccount, -1, "file upload", -1, "file", -1),
            fileAlias
        ) { code, _, _ ->
            when (code) {
                200 -> {
                    saveInLocalDBs.forEach {
                        updateDateAStatus(it, 200)
                    }
                }
                else -> {
                    saveInLocalDBs.forEach {
                        updateStatus(it, 504)
                    }
                }
            }
        }
    }

    /**
     * The match is case-sensitive, so only all-lowercase or all-uppercase extensions count as
     * video; "Mp4" is sent as contentType 2.
     */
    private fun isVideo(extensionName: String?): Boolean {
        return extensionName == "mp4" || extensionName == "MP4"
                || extensionName == "mov" || extensionName == "MOV"
                || extensionName == "avi" || extensionName == "AVI"
    }

    /**
     * Returns the text after the last dot, so "dir/a.jpg" gives "jpg". With no dot or a trailing
     * dot, the whole input comes back, so "photo." gives "photo.". Null input returns null.
     */
    private fun getExtensionName(filename: String?): String? {
        if (filename != null && filename.isNotEmpty()) {
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length - 1) {
                return filename.substring(dot + 1)
            }
        }
        return filename
    }

    /**
     * Builds a record with status 200 and the current date. It may queue a timestamp row before
     * it, then inserts the record into the database. The stored record is appended, shown at the
     * bottom of the list and handed to block, which callers use to start the network send.
     */
    private fun saveInLocalDB(
        contentType: Int,
        userType: Int,
        content: String,
        block: ((RecordDataBean) -> Unit)
    ) {
        val recordBean =
            RecordDataBean(
                0,
                userAccount,
                userType,
                content,
                contentType,
                formatter.format(
                    System.currentTimeMillis()
                ),
                200
            )
        viewModel.isNeedAddTimeItem(recordBean.date) {
            if (it)
                items.add(
                    RecordDataBean(
                        0,
                        userAccount,
                        4,
                        "Today ${
                            formatterShow.format(
                                System.currentTimeMillis()
                            )
                        }",
                        1,
                        recordBean.date,
                        200
                    )
                )
        }
        viewModel.insertChatRecord(recordBean) {
            items.add(it)
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.itemCount - 1)
            block.invoke(it)
        }
    }

    /**
     * Stores a new status while keeping the record at the same position; removing it and adding it
     * back at the old index leaves the order unchanged. The refresh is posted to the main looper
     * because callers invoke this from feedback callbacks.
     */
    internal fun updateStatus(recordDataBean: RecordDataBean, status: Int) {
        recordDataBean.status = status
        viewModel.updateData(recordDataBean)
        val index = items.indexOf(recordDataBean)
        items.remove(recordDataBean)
        items.add(index, recordDataBean)
        Handler(Looper.getMainLooper()).post {
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Gives the record the current date and a new status, then moves it to the end of the list.
     * The adapter is notified directly, so callers must be on the main thread.
     */
    private fun updateDateAStatus(recordDataBean: RecordDataBean, status: Int) {
        val dateNow = formatter.format(System.currentTimeMillis())
        recordDataBean.date = dateNow
        recordDataBean.status = status
        viewModel.updateData(recordDataBean)
        items.remove(recordDataBean)
        items.add(recordDataBean)
        adapter.notifyDataSetChanged()
        list.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * On a touch down, the focused EditText loses focus and the keyboard closes if the touch is
     * outside both the input field and the send button. The event is always passed on to super
     * afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                // hide the keyboard when touching outside both the input field and the send button
                val inputRect = Rect()
                v.getGlobalVisibleRect(inputRect)
                val sendRect = Rect()
                ll_send.getGlobalVisibleRect(sendRect)
                // Raw coordinates are used because getGlobalVisibleRect returns screen-space
                // rectangles.
                if (!inputRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                    && !sendRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                ) {
                    v.clearFocus()
                    hideInputBoard(v)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideInputBoard(v: View) {
        val imm = v.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags of 0 hide the keyboard however it was opened.
        imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
    }

}
