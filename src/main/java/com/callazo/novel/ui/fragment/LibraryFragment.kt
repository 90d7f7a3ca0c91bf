/*
 * Shows the library as tabbed pages: a ViewPager filled by LibraryPagerAdapter on the child
 * fragment manager, with the tab strip bound to it, plus a search button that asks the host
 * HomeActivity to open SearchActivity. The view binding exists only between onCreateView and
 * onDestroyView. Because of that, button wiring and pager setup run in onViewCreated, and each
 * resume logs a screen view.
 */
package com.callazo.novel.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.binding.LibraryBinding
import com.callazo.novel.ui.activity.HomeActivity
import com.callazo.novel.ui.activity.SearchActivity
import com.callazo.novel.ui.adapter.LibraryPagerAdapter
import com.callazo.novel.util.AnalyticsEvents

class LibraryFragment : Fragment() {

    private val screenTag = "Library Screen"

    private var _binding: LibraryBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    private fun init() {
        // The host is cast to HomeActivity, so hosting this fragment in any other activity throws
        // ClassCastException on tap.
        binding.ivSearchBtn.setOnClickListener {
            AnalyticsEvents.sendEvent(screenTag, "btn_click", "Search")
            (requireActivity() as HomeActivity).switchActivity(
                requireContext(),
                SearchActivity::class.java
            )
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // Uses childFragmentManager because the pages are nested inside this fragment and should
        // follow its lifecycle.
        viewPager.adapter = LibraryPagerAdapter(requireContext(), childFragmentManager)
        binding.tabs.setViewPager(viewPager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view tree alive while the
        // fragment itself lives on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(screenTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        setupViewPager(binding.viewPager)
    }

}
