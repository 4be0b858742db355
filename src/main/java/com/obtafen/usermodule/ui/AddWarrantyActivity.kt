/*
 * The warranty screen on AddWarrantyAbsActivity: the user's warranty cards, reloaded on every
 * return, and the button that opens the application form.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.LoadResponse
import com.obtafen.usermodule.R
import com.obtafen.usermodule.adapter.WarrantyCardPagerAdapter
import com.obtafen.usermodule.uiabs.AddWarrantyAbsActivity
import com.obtafen.usermodule.viewmodel.WarrantyViewModel

class AddWarrantyActivity : AddWarrantyAbsActivity<WarrantyViewModel>() {
    /**
     * Set once in onViewCreated; the LiveData observer below keeps this adapter and updates it in
     * place rather than replacing it.
     */
    private lateinit var cards: WarrantyCardPagerAdapter

    override fun bindLayout(): Int = R.layout.activity_add_warranty

    override fun bindViewModel(): WarrantyViewModel =
        WarrantyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSetUpStyle

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        findViewById<SuperToolbar>(R.id.titlebar).setNavigationOnClickListener { finish() }
        cards = WarrantyCardPagerAdapter(this)
        // The adapter is given a single product key, "other", mapped to the camera card picture.
        cards.setProductMap(linkedMapOf("other" to R.drawable.ic_camera_card))
        val pager = findViewById<ViewPager>(R.id.viewPager)
        pager.adapter = cards
        // Only Success changes the pager; Loading and Failed leave the previous cards and
        // visibility as they were.
        viewModel.warranties.observe(this) {
            if (it is LoadResponse.Success) {
                cards.setWarrantyData(it.data)
                cards.notifyDataSetChanged()
                // Zero warranties hide the pager entirely, and any later non-empty list shows it
                // again.
                pager.visibility = if (it.data.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Loading here rather than in onViewCreated means that coming back from
        // ApplyWarrantyActivity after an accepted application already shows the new card.
        viewModel.loadWarranties()
    }

    override fun addWarranty() {
        startActivity(Intent(this, ApplyWarrantyActivity::class.java))
    }
}
