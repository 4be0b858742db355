/*
 * The chat's work off the main thread: the account's history from the local Room database (with a
 * time row before each record that comes five minutes or more after the one before it), storing
 * and updating records, and sending them to the platform as feedback. The service's answer to a
 * sent message is stored as a service record. Records belong to the logged-in account. Everything runs in order on one worker, so an upload
 * ends before the feedback naming it is sent; each block is called on the main thread.
 */
package com.obtafen.customerservice.view.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.MessageEntity
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.RecordDatabase
import com.obtafen.customerservice.utils.QTimeUtils
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.user.UserManager
import java.text.SimpleDateFormat
import java.util.concurrent.Executors

class ChatViewModel(private val context: Context) : ViewModel() {
    private val dao = RecordDatabase.getDatabase(context).chatRecordDao()
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val failedUploads = mutableSetOf<String>() // used on the worker only
    private val account get() = UserManager.getInstance().userAccount ?: ""

    private fun <T> work(job: () -> T, block: (T) -> Unit) = worker.execute { val r = job(); main.post { block(r) } }

    /** The robot's greeting and quick questions, then the stored history. */
    fun getChatRecord(block: (MutableList<RecordDataBean>) -> Unit) = work({
        val list = mutableListOf(
            RecordDataBean(0, account, 1, context.getString(R.string.chat_robot_greeting), 1, "", 200),
            RecordDataBean(0, account, 1, "", 6, "", 200)
        )
        var before: String? = null
        dao.records(account).forEach {
            if (needsTime(before, it.date)) list.add(RecordDataBean(0, account, 4, timeText(it.date), 1, it.date, 200))
            list.add(RecordDataBean(it.id, it.userAccount, it.userType, it.content, it.contentType, it.date, it.status))
            before = it.date
        }
        list
    }, block)

    /** Whether a record of this date needs a time row before it, after the account's last record. */
    fun isNeedAddTimeItem(date: String, block: (Boolean) -> Unit) = work({ needsTime(dao.last(account)?.date, date) }, block)

    /** Stores the record; block gets it with its stored id. */
    fun insertChatRecord(r: RecordDataBean, block: (RecordDataBean) -> Unit) = work({ r.id = dao.insert(entity(r)).toInt(); r }, block)

    fun updateData(r: RecordDataBean) = worker.execute { dao.update(entity(r)) }

    /** Uploads each file under its alias, for a following feedback that names them. */
    fun feedbackUpload(paths: ArrayList<String>, fileAlias: List<String>) = worker.execute {
        paths.forEachIndexed { i, path ->
            if (runCatching { FeedbackManager.getInstance().upload(path, fileAlias[i]).blockingFirst() }.isFailure) failedUploads.add(fileAlias[i])
            else failedUploads.remove(fileAlias[i])
        }
    }

    /** Sends the record's content (and files) as feedback; block gets 200 when the platform took it, else 504 and the reason. */
    fun feedback(recordData: RecordDataBean, fileAlias: List<String> = emptyList(), block: (code: Int, message: String, RecordDataBean) -> Unit) =
        work(job@{
            val failed = fileAlias.filter { it in failedUploads }
            if (failed.isNotEmpty()) {
                failedUploads.removeAll(failed)
                return@job Pair(504, "Files not uploaded: ${failed.joinToString()}")
            }
            val body = FeedbackCommitBodyV2(0, 0, account, recordData.content, fileAlias)
            val answer = runCatching { FeedbackManager.getInstance().commitFeedbackV2(body, emptyList()).blockingFirst() }
            val response = answer.getOrNull()
            if (response?.isSuccess == true) {
                val reply = (response.data as? Map<*, *>)?.get("reply") as? String
                if (reply != null) dao.insert(entity(RecordDataBean(0, account, 3, reply, 1, formatter.format(System.currentTimeMillis()), 200)))
                Pair(200, response.msg ?: "")
            } else Pair(504, response?.msg ?: answer.exceptionOrNull()?.message ?: "")
        }) { block(it.first, it.second, recordData) }

    override fun onCleared() = worker.shutdown()

    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val formatterShow = SimpleDateFormat("hh:mm a")

    private fun needsTime(before: String?, date: String) =
        before == null || QTimeUtils.dateToTimestamp(date) - QTimeUtils.dateToTimestamp(before) >= 5 * 60

    /** "Today 02:05 PM", "Yesterday 02:05 PM", or the day and the time. */
    private fun timeText(date: String): String {
        val day = date.take(10)
        val time = formatterShow.format(QTimeUtils.dateToTimestamp(date) * 1000)
        return when (day) {
            QTimeUtils.today.take(10) -> "Today $time"
            QTimeUtils.lastDay.take(10) -> "Yesterday $time"
            else -> "$day $time"
        }
    }

    private fun entity(r: RecordDataBean) = MessageEntity().apply {
        id = r.id; userAccount = account; userType = r.userType; content = r.content
        contentType = r.contentType; date = r.date; status = r.status
    }
}
