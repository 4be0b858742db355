/*
 * Renders a record as a timestamp row from item_time_stamp, copying its content into the single
 * text view.
 */
package com.obtafen.customerservice.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.drakeet.multitype.ItemViewBinder

class TimeStampBinder : ItemViewBinder<RecordDataBean, TimeStampBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        val view: View = inflater.inflate(R.layout.item_time_stamp, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {

        // Only contentType 1 writes the text, and other types leave the TextView as inflated or as
        // last bound.
        if (item.contentType == 1) {
            holder.text.text = item.content
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_content)
    }
}
