/*
 * Shows a fixed list of six question-and-answer pairs, read from string resources, in a vertical
 * RecyclerView. When the view is created, the activity applies the theme and toolbar setup and
 * then calls initAdapter. initAdapter attaches an empty FAQListAdapter to the list and hands it
 * the filled model list in a single updateFQAList call. Entries appear in the order of the add
 * calls.
 */
package com.torbedex.crosstour.ui.user.faq

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseAppActivity
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.torbedex.crosstour.R
import com.camera.resource.GlobalThemeConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.landerex.actioncamera.GlobalViewModel
import java.util.ArrayList

class FAQActivity : BaseAppActivity<GlobalViewModel>() {

    private lateinit var faqRV: RecyclerView
    private lateinit var faqListAdapter: FAQListAdapter
    private var navigationView: BottomNavigationView? = null

    override fun bindLayout(): Int = R.layout.activity_faq

    /**
     * Builds the view model by reflection through its public (LifecycleOwner, Context)
     * constructor, passing this activity as both arguments; if no constructor has that signature,
     * getConstructor throws at runtime.
     */
    override fun bindViewModel(): GlobalViewModel =
        GlobalViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        ).newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
        darkMode(GlobalThemeConfig.darkMode)
        immersive()
        val mToolbar=findViewById<SuperToolbar>(R.id.titlebar)
        mToolbar.statusPadding()
        val mTBar=findViewById<SuperToolbar>(R.id.titlebar)
        // The toolbar's navigation button just finishes the activity, returning to whatever screen
        // launched it.
        mTBar.setNavigationOnClickListener {
            finish()
        }
        // Runs after the layout is set up, so the RecyclerView it looks up already exists.
        initAdapter()
    }


    private fun initAdapter() {
        faqRV = findViewById<View>(R.id.rv) as RecyclerView
        val faqModels: MutableList<FQADataModel> = ArrayList()
        faqListAdapter = FAQListAdapter()
        // Tells RecyclerView that changes to its items never change its own size, so it can skip
        // re-measuring itself.
        faqRV.setHasFixedSize(true)
        faqRV.layoutManager = LinearLayoutManager(context)
        faqRV.adapter = faqListAdapter
        // Each model pairs a question title string with its answer string, in that constructor
        // order.
        faqModels.add(
            FQADataModel(
                getString(R.string.fqa_title_when_connect_app),
                getString(R.string.fqa_title_when_connect_app_content)
            )
        )
        faqModels.add(
            FQADataModel(
                getString(R.string.fqa_title_how_to_connect_wifi),
                getString(R.string.fqa_title_how_to_connect_wifi_content)
            )
        )
        faqModels.add(
            FQADataModel(
                getString(R.string.fqa_title_why_cant_connect_wifi_of_camera),
                getString(R.string.fqa_title_why_cant_connect_wifi_of_camera_content)
            )
        )
        faqModels.add(
            FQADataModel(
                getString(R.string.fqa_title_why_app_always_flash_back),
                getString(R.string.fqa_title_why_app_always_flash_back_content)
            )
        )

        faqModels.add(
            FQADataModel(
                getString(R.string.fqa_title_how_view_files),
                getString(R.string.fqa_title_how_view_files_content)
            )
        )
        faqModels.add(
            FQADataModel(
                getString(R.string.fqa_title_why_cant_download_big_file),
                getString(R.string.fqa_title_why_cant_download_big_file_content)
            )
        )

        // The adapter is already attached, so this one call fills the list with all six entries at
        // once.
        faqListAdapter.updateFQAList(faqModels)
    }

}
