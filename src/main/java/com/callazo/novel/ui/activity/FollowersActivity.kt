/*
 * Shows a tabbed pager of follower lists for one user. onCreate reads userId, a title and
 * own_profile from the launching intent and only then builds the pager, because setupViewPager
 * hands both fields to ProfilePagerAdapter. The tab titles come from the adapter's own item list,
 * so the order of tabs follows the strings set there.
 */
package com.callazo.novel.ui.activity

import androidx.viewpager2.widget.ViewPager2
import app.binding.FollowersBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.callazo.novel.R
import com.callazo.novel.ui.adapter.ProfilePagerAdapter
import com.callazo.novel.util.AnalyticsEvents
import android.os.Bundle

class FollowersActivity : BaseActivity() {

    private lateinit var binding: FollowersBinding
    private var ownProfile: Boolean = false
    private val tag = FollowersActivity::class.java.simpleName
    private var userId =""
    private var displayName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FollowersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! operator throws NullPointerException if the launching intent omits userId. The
        // title is display_name, or userName as the View profile screens pass it. own_profile
        // defaults to false and only fails if there are no extras at all.
        userId = intent.extras?.getString("userId")!!
        displayName = intent.extras?.getString("display_name") ?: intent.extras?.getString("userName").orEmpty()
        ownProfile = intent.extras?.getBoolean("own_profile",false)!!

        setupViewPager(binding.viewPager)
        binding.header.ivBackBtn.setOnClickListener { finish() }
        binding.header.tvPageTitle.text = displayName


    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }

    /**
     * An own profile gets three titles (Followers, Following and Blocked), while another user's
     * profile gets only the first two. The list is set on the adapter before attach because
     * TabLayoutMediator asks for each tab's title by page position. For example, position 2
     * resolves to Blocked only for an own profile.
     */
    private fun setupViewPager(viewPager: ViewPager2) {
        val itemList: Array<String>
        val adapter = ProfilePagerAdapter(ownProfile,lifecycle,userId, supportFragmentManager)
        viewPager.adapter = adapter

        if (ownProfile)
            itemList = arrayOf(resources.getString(R.string.Followers),
                resources.getString(R.string.Following),
                resources.getString(R.string.Blocked))
        else
        {
            itemList = arrayOf(resources.getString(R.string.Followers),
                resources.getString(R.string.Following))
        }
        adapter.setItemList(itemList)

        TabLayoutMediator(binding.tabs, viewPager) { tab, position ->
            tab.text = adapter.getItemList()[position]
        }.attach()
    }
}
