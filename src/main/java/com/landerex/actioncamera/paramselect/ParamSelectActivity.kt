/*
 * Picks one value of a setting: the params as a list with the current value ticked; a tap sends
 * the picked param on the event bus (BaseCameraSettingViewModel.collectSelectParam hears it) and
 * closes the screen. Back closes it without a choice.
 */
package com.landerex.actioncamera.paramselect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.R
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.EmptyViewModel
import com.obtafen.frame.channel.sendEvent
import com.solvafen.core.base.BaseAppActivity

/**
 * Rebuilds the Param list from the parallel arrays that open() puts into the intent, index by
 * index, and shows it in a RecyclerView whose adapter is declared inline with plain TextView rows.
 * Each row shows the alias, or else the value, with a tick at its end when its value equals
 * curValue. The click listener is set again at each bind, so a recycled row sends the param of its
 * current position.
 */
class ParamSelectActivity : BaseAppActivity<EmptyViewModel>() {

    override fun bindLayout() = R.layout.activity_param_select

    override fun bindViewModel() = EmptyViewModel(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val toolbar = findViewById<SuperToolbar>(R.id.viewTitlebar)
        toolbar.setTitle(intent.getStringExtra(TITLE) ?: "")
        toolbar.setNavigationOnClickListener { finish() }
        // The four arrays are read as parallel: ids, icons and aliases need at least as many
        // entries as values, which open() keeps by writing all four from one list.
        val values = intent.getStringArrayExtra(VALUES) ?: emptyArray()
        val ids = intent.getIntArrayExtra(IDS) ?: IntArray(0)
        val aliases = intent.getStringArrayExtra(ALIASES) ?: emptyArray()
        val icons = intent.getStringArrayExtra(ICONS) ?: emptyArray()
        val params = values.indices.map { Param(values[it], ids[it], icons[it], aliases[it]) }
        // With no curValue extra this is null, and no row gets a tick.
        val curValue = intent.getStringExtra(CUR_VALUE)
        findViewById<RecyclerView>(R.id.paramRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = params.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    TextView(parent.context).apply {
                        // Sixteen density-independent pixels in pixels; at density 2.0 this gives
                        // 32.
                        val pad = (16 * resources.displayMetrics.density).toInt()
                        setPadding(pad, pad, pad, pad)
                        gravity = Gravity.CENTER_VERTICAL
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val param = params[position]
                    (holder.itemView as TextView).apply {
                        // A param with alias "4K" and value "3840x2160" shows "4K"; a null or
                        // empty alias shows the value.
                        text = if (param.valueAlias.isNullOrEmpty()) param.value else param.valueAlias
                        // Every row whose value equals curValue is ticked, so duplicate values
                        // tick more than one row.
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, if (param.value == curValue) R.drawable.ic_list_checked else 0, 0)
                        setOnClickListener {
                            // The event is sent before finish(), and it carries the Param rebuilt
                            // from the extras.
                            sendEvent(param)
                            finish()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TITLE = "title"
        private const val VALUES = "values"
        private const val IDS = "valueIds"
        private const val ALIASES = "valueAliases"
        private const val ICONS = "icons"
        private const val CUR_VALUE = "curValue"

        /**
         * A Param does not go into the intent as a whole, so open() splits its fields into arrays
         * in the list's order.
         */
        fun open(context: Context, title: String, params: List<Param>, curValue: String) {
            context.startActivity(Intent(context, ParamSelectActivity::class.java)
                .putExtra(TITLE, title)
                .putExtra(VALUES, params.map { it.value }.toTypedArray())
                .putExtra(IDS, params.map { it.valueId }.toIntArray())
                .putExtra(ALIASES, params.map { it.valueAlias }.toTypedArray())
                .putExtra(ICONS, params.map { it.iconDrawable }.toTypedArray())
                .putExtra(CUR_VALUE, curValue))
        }
    }
}
