/*
 * Base screen for camera settings lists: onViewCreated wires the toolbar back button to finish,
 * sets a vertical layout, takes the adapter from provideAdapter and shows loading before calling
 * requestSettingListData. Its callback dismisses loading and, only when type is 0, keeps the list,
 * binds it into the adapter and attaches the adapter. Subclasses supply the view model, adapter
 * and data source.
 */
package com.solvafen.core.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.R
import com.solvafen.core.base.BaseCameraActivity
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding

abstract class BaseCameraSettingActivity<VM : BaseCameraSettingViewModel,
        adapter : BaseSettingTypeAdapter<*>> : BaseCameraActivity<VM>() {
    /**当前设置的种类*/
    var type = 0
    private var firstRequest = false
    /**
     * Set only in the type 0 callback, so reading it before then throws.
     */
    lateinit var settingItemList: List<PreferenceItem>

    private val TAG: String = BaseCameraSettingActivity::class.java.simpleName

    /**
     * Implementations should call block on the main thread, since it updates views.
     */
    abstract fun requestSettingListData(block: (List<PreferenceItem>) -> Unit)

    abstract fun provideViewModel(): VM

    abstract fun provideAdapter(): adapter

    lateinit var settingRecyclerView: RecyclerView
    lateinit var viewTitlebar: SuperToolbar
    lateinit var settingTypeAdapter: BaseSettingTypeAdapter<*>

    override fun bindLayout(): Int = R.layout.activity_settings

    override fun bindViewModel(): VM {
        return provideViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        immersive(this)
        viewTitlebar = findViewById(R.id.viewTitlebar)
        settingRecyclerView = findViewById(R.id.settingRecyclerView)
        viewTitlebar.statusPadding()
        viewTitlebar.setNavigationOnClickListener {
            finish()
        }
        settingRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        settingTypeAdapter = provideAdapter()
        showLoading()
        requestSettingListData {
            dismissLoading()
            // Loading is dismissed for every result, even when type is not 0.
            if (type == 0) {
                settingItemList = it
                settingTypeAdapter.bindData(settingItemList)
                settingRecyclerView.adapter = settingTypeAdapter
            }
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
        viewModel.bindLoadingEvent(this)
    }
}
