/*
 * Pages of a ViewPager2 inside a fragment: each page is one of the child fragments added.
 */
package com.obtafen.fastui.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class VPFragmentCollectionAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val fragments = ArrayList<Fragment>()

    fun addFragments(list: List<Fragment>) {
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
