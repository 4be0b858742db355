/*
 * Lists FAQ entries in a RecyclerView, showing each FAQDataModel's title and passing the tapped
 * model to the listener. setData replaces the list and redraws it. An empty list shows no rows,
 * and taps are ignored while no listener is set.
 */
package com.obtafen.usermodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.FAQDataModel

/**
 * 问题
 */
class UserQuestionAdapter(val context: Context) :
    RecyclerView.Adapter<UserQuestionAdapter.ViewHolder>() {

    private var mLists = mutableListOf<FAQDataModel>()

    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(questionBean: FAQDataModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_user_question, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mLists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mLists[position]
        holder.tv_title.text = model.title

        // The click handler is set again on each bind, so after recycling it always passes the
        // model at this holder's current position.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(model)
                }
            }
        }
    }

    fun setData(list: List<FAQDataModel>) {
        // The list is kept by reference, not copied, so later edits by the caller appear only
        // after another redraw.
        mLists = list as MutableList<FAQDataModel>
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
    }

}
