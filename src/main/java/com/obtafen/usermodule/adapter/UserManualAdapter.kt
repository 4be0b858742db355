/*
 * Shows help-center manuals in a RecyclerView, one row per ManualBean with its name and image.
 * Tapping a row hands that row's bean to the registered listener. setData swaps in a new list and
 * redraws all rows. Taps made before a listener is set do nothing.
 */
package com.obtafen.usermodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.ManualBean

/**
 * 帮助中心
 */
class UserManualAdapter(val context: Context) :
    RecyclerView.Adapter<UserManualAdapter.ViewHolder>() {

    private var mLists = mutableListOf<ManualBean>()

    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(manualBean: ManualBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_user_manual, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mLists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mLists[position]
        // The same name is written to both text views of the row.
        holder.tv_centerName.text = bean.name
        holder.tv_topName.text = bean.name
        // resId is passed straight to setImageResource, so it must be a valid image resource id.
        holder.imageView.setImageResource(bean.resId)

        // The handler is replaced on every bind, so a recycled view always reports the bean it
        // currently shows, not the one from its earlier row.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(bean)
                }
            }
        }
    }

    fun setData(list: List<ManualBean>) {
        mLists = list as MutableList<ManualBean>
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_topName: TextView = view.findViewById(R.id.tv_top_name)
        val tv_centerName: TextView = view.findViewById(R.id.tv_center_name)
        val imageView:ImageView=view.findViewById(R.id.iv_bg)
    }

}
