/*
 * A horizontal linear layout manager that refuses horizontal scrolling, so user drags never move
 * the items and only code does.
 */
package com.solvafen.gallery.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SmartTabLinearLayoutManager(private val context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }


}
