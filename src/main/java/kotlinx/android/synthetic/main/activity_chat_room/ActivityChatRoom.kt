/*
 * Stands in for what the retired kotlinx.android.synthetic plugin made from the layout
 * activity_chat_room: one property per bound view id, found in the activity's content.
 */
package kotlinx.android.synthetic.main.activity_chat_room

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R

val Activity.activity_chat_room_btn_login: View get() = findViewById(R.id.activity_chat_room_btn_login)
val Activity.activity_chat_room_ll_no_login: View get() = findViewById(R.id.activity_chat_room_ll_no_login)
val Activity.cl_chat_bar: View get() = findViewById(R.id.cl_chat_bar)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.list: RecyclerView get() = findViewById(R.id.list)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.ll_add: View get() = findViewById(R.id.ll_add)
val Activity.cl_func_kit: View get() = findViewById(R.id.cl_func_kit)
val Activity.ll_send: View get() = findViewById(R.id.ll_send)
val Activity.et_chat: EditText get() = findViewById(R.id.et_chat)
val Activity.ll_func_img: View get() = findViewById(R.id.ll_func_img)
