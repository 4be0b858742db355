/*
 * The optical panel over the preview: a tab for each optical menu of the camera's mode (ISO, EV,
 * white balance, scene), the choices of the picked tab with the camera's current one checked, and
 * AUTO, which sets every menu to its automatic choice. A choice tapped is sent to the camera and
 * stays checked only if the camera takes it. show() opens the panel and Done closes it; the
 * listeners given to addVisibleListener hear each.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.R
import com.obtafen.chipCorefactory.model.OpticalMemuItem

class OpticalLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewModel = OpticalSettingViewModel(context as LifecycleOwner, context)
    private val adapter = OpticalParamAdapter(R.color.optical_normal, R.color.optical_checked)
    private val viewOpticalMenus: LinearLayout
    private var menu: List<OpticalMemuItem> = emptyList()
    private var current: OpticalMemuItem? = null
    private var onShow: () -> Unit = {}
    private var onHide: () -> Unit = {}

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_optical_panel, this, true)
        viewOpticalMenus = findViewById(R.id.viewOpticalMenus)
        findViewById<RecyclerView>(R.id.viewOpticalParams).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
        }
        adapter.addItemCheckedCallback(object : OpticalParamAdapter.OnSelectedCallback {
            override fun onItemChecked(position: Int) = send(position)
        })
        findViewById<View>(R.id.viewOpticalAuto).setOnClickListener { auto() }
        findViewById<View>(R.id.viewOpticalClose).setOnClickListener { hide() }
    }

    fun init(items: MutableList<OpticalMemuItem>) {
        menu = items
        viewOpticalMenus.removeAllViews()
        items.forEach { item ->
            viewOpticalMenus.addView(TextView(context).apply {
                text = item.name.ifEmpty { item.key }
                val icon = viewModel.getMenuIcon(item.type)
                if (icon != -1) setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
                setPadding(16, 8, 16, 8)
                setOnClickListener { pick(item) }
            })
        }
        current = null
        items.firstOrNull()?.let { pick(it) } ?: adapter.setItems(emptyList(), RecyclerView.NO_POSITION)
    }

    private fun pick(item: OpticalMemuItem) {
        current = item
        menu.forEachIndexed { i, it ->
            (viewOpticalMenus.getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(context, if (it === item) R.color.optical_checked else R.color.optical_normal)
            )
        }
        adapter.setItems(item.opticalParamEntry, item.opticalParamEntry.indexOfFirst { it.key == item.value })
    }

    /** The adapter reports the checked choice at each bind; only one the camera is not at yet is sent. */
    private fun send(position: Int) {
        val item = current ?: return
        val entry = item.opticalParamEntry[position]
        if (entry.key == item.value) return
        viewModel.setOpticalParam(item, entry) { ok -> if (!ok && current === item) pick(item) }
    }

    private fun auto() {
        viewModel.setAutoMode(menu) { _, results ->
            menu.forEach { item ->
                if (results[item.type] == true) item.opticalParamEntry.firstOrNull { it.type == 0 }?.let { item.value = it.key }
            }
            current?.let { pick(it) }
        }
    }

    fun show() {
        visibility = VISIBLE
        onShow()
    }

    private fun hide() {
        visibility = GONE
        onHide()
    }

    fun addVisibleListener(onShow: () -> Unit, onHide: () -> Unit) {
        this.onShow = onShow
        this.onHide = onHide
    }
}
