/*
 * Feeds a ViewPager2 one FollowersFragment per title in mTitleList, so the page count equals the
 * number of titles. Each fragment gets the user id, the own-profile flag and its page position as
 * "type", and the fragment uses these to choose which list to show. Set the titles before the
 * adapter is attached, because setItemList sends no change notice.
 */
package com.callazo.novel.ui.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.callazo.novel.ui.fragment.FollowersFragment

class ProfilePagerAdapter(private val ownProfile: Boolean,lifecycle: Lifecycle, private val userId: String,
    fragmentManager: FragmentManager): FragmentStateAdapter(fragmentManager, lifecycle) {

    private val mTitleList = ArrayList<String>()

    override fun getItemCount(): Int {
        return mTitleList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = FollowersFragment()
        fragment.arguments = bundleOf(
            Pair("userId",userId),
            Pair("type",position),
            Pair("own_profile", ownProfile))
        return fragment
    }

    /**
     * Appends rather than replaces, so a second call adds more pages.
     */
    fun setItemList(listString : Array<String>){
        mTitleList.addAll(listString)
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getItemList(): ArrayList<String> {
        return mTitleList
    }
}
