/*
 * Presents a fixed set of named entries as a single-choice list and keeps the chosen entry's value
 * string. Opening the list snapshots the current value with copy, so a later restore can bring it
 * back and notify listeners. The list is built inside the delegate's fragment container, and item
 * clicks go to ListPreferenceOnItemClickListener.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.camrea.preferences.Entry
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate
import com.obtafen.coreManager.compat.et.setVisible

/**
 * List item for should be selected
 */
class ListPreference(val entries: Array<Entry>, var entryValue: String) : Preference() {

    /**
     * The reported value is the entry's value string, not its display name.
     */
    override fun getSetValue(): String {
        return this.entryValue
    }
    /**
     * Snapshot of entryValue, taken in init and again by copy; restore writes it back.
     */
    private var copyEntryValue: String

    init {
        this.copyEntryValue = this.entryValue
    }

    /**
     * Linear scan comparing Entry.value; returns the first matching position, or -1 when nothing
     * matches (an empty entries array always gives -1).
     */
    private fun findIndexOfValue(value: String): Int {
        entries.indices.forEach { i ->
            if (entries[i].value == value) {
                return i
            }
        }
        return -1
    }

    private var summary = ""

    override fun setSummary(summary: String) {
        this.summary = summary
    }

    /**
     * Derived from the current value: the name of the matching entry, or an empty string when the
     * value matches no entry.
     */
    override fun getSummary(): String {
        val index = findIndexOfValue(this.entryValue)
        return if (index >= 0) this.entries[index].name else ""
    }

    override fun copy() {
        super.copy()
        this.copyEntryValue = this.entryValue
    }

    override fun restore() {
        super.restore()
        this.entryValue = this.copyEntryValue
        // Listeners are notified only after the value has been rolled back.
        notifyChange(true)
    }

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        // No list is shown while setting is true.
        if (setting) {
            return
        }
        val items = Array(size = this.entries.size, init = { "" })
        this.entries.indices.forEach { i ->
            items[i] = this.entries[i].name
        }
        // The snapshot is taken before the list opens, so a restore returns to the value in effect
        // now.
        copy()
        val index = findIndexOfValue(this.entryValue)
        viewDelegate.getFragmentContainer()?.let { v ->
            var rightView: View? = null
            (v.parent as ViewGroup).let { pv ->
                if (pv.childCount >= 2) {
                    // When the container's parent holds two or more children, its first child is
                    // treated as the right view; it is hidden while the list is shown and passed
                    // to the listener.
                    rightView = pv.getChildAt(0)
                }
            }
            // Hidden right view
            rightView?.let {
                it.setVisible(false)
            }
            v.removeAllViews()
            val adapter = ArrayAdapter<String>(v.context,
                    R.layout.view_prefernce_checkbox,
                    com.elbelix.crosstour.R.id.viewTitle,
                    items)
            val listView = ListView(v.context)
            listView.run {
                divider = null
                this.adapter = adapter
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                choiceMode = ListView.CHOICE_MODE_SINGLE
                // Pre-checks the current entry; for an unknown value (index -1) nothing is
                // checked.
                if (index >= 0) {
                    setItemChecked(index, true)
                }
            }
            // The listener gets the index at opening time, not a live one.
            listView.setOnItemClickListener(ListPreferenceOnItemClickListener(adapter, rightView, v, this, items, index, viewDelegate))
            v.addView(listView)
        }
    }
}
