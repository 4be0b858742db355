/*
 * Shows languages in a RecyclerView, each row with a name and a checked or unchecked mark, and
 * tracks one selected row. setData replaces the list, and setSelectPosition marks a row from
 * outside. Tapping a row passes that row's bean to the listener and moves the mark to it. Every
 * change redraws the whole list, so the old mark and the new mark update together.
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
import com.obtafen.usermodule.bean.LanguageBean

/**
 * 多语言
 */
class LanguageAdapter(val context: Context) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    private var mLists = mutableListOf<LanguageBean>()
    /**
     * -1 means no row is marked: no position ever equals it, so every row shows unchecked until a
     * tap or setSelectPosition sets it.
     */
    private var mPosition = -1

    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(languageBean: LanguageBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_user_language, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mLists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mLists[position]
        holder.tv_language.text = bean.name
        // Only the row at mPosition gets the checked icon. The else branch resets recycled holders
        // that showed the checked icon for an earlier row.
        if (position == mPosition) {
            holder.imageView.setImageResource(R.drawable.ic_list_checked)
        } else {
            holder.imageView.setImageResource(R.drawable.ic_list_unchecked)
        }
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                if (onItemClickListener != null) {
                    onItemClickListener?.run {
                        onItemClick(bean)
                    }
                }
            }
            // The listener runs before mPosition changes, so the old mark is still drawn while it
            // runs. position is the index this holder was bound with.
            mPosition = position
            notifyDataSetChanged()
        }
    }

    fun setData(list: List<LanguageBean>) {
        mLists = list as MutableList<LanguageBean>
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The index is not range-checked: a value outside 0 until the list size leaves every row
     * unchecked.
     */
    fun setSelectPosition(position: Int) {
        this.mPosition = position
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_language: TextView = view.findViewById(R.id.tv_language)
        val imageView: ImageView = view.findViewById(R.id.iv_list_checked)
    }

}
