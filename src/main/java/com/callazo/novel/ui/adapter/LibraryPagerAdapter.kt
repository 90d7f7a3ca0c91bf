/*
 * Provides three tab pages, each a Page fragment told its index through the "type" argument. Page
 * 0 reads recent novels from a local NovelStore. Pages 1 and 2 fetch collections and bookmarks
 * only when the user is logged in, sending the access token and the device's ANDROID_ID. Every
 * result ends in show, which puts a new adapter on the list; a failed server response puts its
 * error message on the page instead.
 */
package com.callazo.novel.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentCollectionsBinding
import app.prefs.UserPrefs
import app.store.NovelStore
import com.callazo.novel.R
import com.callazo.novel.data.response.LegacyApiResponse
import com.callazo.novel.data.response.NovelsItem
import com.callazo.novel.ui.viewmodel.LibraryViewModel
import com.callazo.novel.ui.viewmodel.ProfileViewModel
import org.koin.android.ext.android.inject

/** The library tab's pages: recently read (kept on the device), collections and bookmarks (from the server). */
class LibraryPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Tab order must match the type numbers handled in Page.onResume: 0 recent, 1 collection, 2
     * bookmark.
     */
    private val titles = arrayOf(context.getString(R.string.recent), context.getString(R.string.collection), context.getString(R.string.bookmark))

    override fun getCount() = titles.size

    /**
     * The position is the only thing a page receives, and it picks the data source.
     */
    override fun getItem(position: Int): Fragment = Page().apply { arguments = bundleOf("type" to position) }

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** One page's novels, fetched again each time the page shows. */
    class Page : Fragment() {
        /**
         * Resolved from Koin lazily, on first use.
         */
        private val profileViewModel: ProfileViewModel by inject()
        private val libraryViewModel: LibraryViewModel by inject()
        /**
         * Held only between onCreateView and onDestroyView; show checks it for null.
         */
        private var binding: FragmentCollectionsBinding? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FragmentCollectionsBinding.inflate(inflater, container, false).also { binding = it }.root

        override fun onDestroyView() {
            super.onDestroyView()
            binding = null
        }

        @SuppressLint("HardwareIds")
        override fun onResume() {
            super.onResume()
            val deviceId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
            when (requireArguments().getInt("type")) {
                0 -> {
                    val store = NovelStore(requireContext())
                    // The store is opened just for this one read and closed after show has used
                    // it.
                    store.open()
                    show(store.recent)
                    store.close()
                }
                // When logged out, no request is made and the list is left as it is.
                1 -> if (UserPrefs.isUserLogIn()) profileViewModel.getCollections(UserPrefs.accessToken!!, deviceId).observe(viewLifecycleOwner) { show(it) }
                else -> if (UserPrefs.isUserLogIn()) {
                    // This page observes a LiveData held by the view model, then triggers the
                    // fetch. Page 1 instead observes the LiveData that getCollections returns.
                    libraryViewModel.libraryResponse.observe(viewLifecycleOwner) { show(it) }
                    libraryViewModel.getBookmarks(UserPrefs.accessToken, deviceId)
                }
            }
        }

        private fun show(response: LegacyApiResponse) {
            // Only the status "SUCCESS" counts. Rows whose type is "adv" are dropped, and a null
            // novel list shows as empty.
            if (response.status == "SUCCESS") show(response.novelsList.orEmpty().filter { it.type != "adv" })
            else binding?.tvErrMessage?.text = response.errMsg
        }

        private fun show(novels: List<NovelsItem>) {
            // Does nothing once the view has been destroyed.
            val binding = binding ?: return
            binding.rvLibrary.layoutManager = LinearLayoutManager(requireContext())
            // A new adapter replaces the whole list instead of updating it.
            binding.rvLibrary.adapter = NovelItemsAdapter(requireContext(), novels)
        }
    }
}
