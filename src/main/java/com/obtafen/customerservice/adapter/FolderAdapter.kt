/*
 * Shows a list of folders in a RecyclerView, one row per FolderBean with a name, a size and a
 * cover image. addData swaps in a new list, and each bind fills a row and attaches a click
 * handler. The click handler reports the bean's full name as the path and the shown name to
 * itemClickListener.
 */
package com.obtafen.customerservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.databean.FolderBean
import com.bumptech.glide.Glide
import java.io.File

class FolderAdapter : RecyclerView.Adapter<FolderAdapter.ViewHolder>() {
    private var folderBeans: List<FolderBean> = ArrayList()

    /**
     * This replaces the list without notifying the adapter, so the caller must trigger a refresh
     * afterwards.
     */
    fun addData(list: List<FolderBean>) {
        folderBeans = list
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name: TextView = view.findViewById(R.id.item_folder_tv_name)
        val tv_size: TextView = view.findViewById(R.id.item_folder_tv_size)
        val iv_cover: ImageView = view.findViewById(R.id.item_folder_iv_cover)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_folder, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = folderBeans[position]
        // Only the last path segment is shown, so "/a/b/Trip" displays as "Trip".
        holder.tv_name.text = File(bean.name).name
        holder.tv_size.text = bean.size.toString()
        // The listener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener {
            itemClickListener?.let {
                it.onItemClick(bean.name, holder.tv_name.text.toString())
            }
        }
        // Glide loads the cover asynchronously into the recycled ImageView.
        Glide.with(holder.itemView.context).load(bean.cover).into(holder.iv_cover)
    }

    override fun getItemCount() = folderBeans.size

    override fun getItemViewType(position: Int): Int {
        return position
    }

    public var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(path: String, name: String)
    }
}
