/*
 * Feeds a prebuilt list of order fragments to a ViewPager, one page per fragment, in list order.
 */
package com.dortefen.magicalinsurance.order.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.dortefen.magicalinsurance.biz_common.util.ListUtils
import com.dortefen.magicalinsurance.order.fragment.BaseOrderFragment

class OrderListPagerAdapter(manager: FragmentManager, private val fragments: List<BaseOrderFragment>) : FragmentPagerAdapter(manager) {

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        // Marks the fragment visible before the pager attaches it, and this also applies to
        // neighbouring pages that are preloaded off screen.
        fragments[position].userVisibleHint = true
        return super.instantiateItem(container, position)
    }

    /**
     * Returns the instance already in the list rather than creating a new one.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = ListUtils.getSize(fragments)

}
