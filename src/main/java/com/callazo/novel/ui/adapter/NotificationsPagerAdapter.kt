/*
 * Builds two tab pages from one Page fragment, whose "type" argument picks notifications or
 * comment notices. Each page reads its items from a NovelStore that is opened and closed around
 * every read or write. Items show as three-line text rows. On resume, the page registers itself
 * with NotificationsListActivity. clearAll deletes through the store, then reloads each page whose
 * view still exists.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.store.NovelStore
import com.callazo.novel.R
import com.callazo.novel.ui.activity.HomeActivity
import com.callazo.novel.ui.activity.NotificationsListActivity

/** The inbox's two pages, notifications (0) and comment notices (1), both kept on the device in NovelStore. */
class NotificationsPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Tab order gives the type numbers the pages use: 0 notifications, 1 comments.
     */
    private val titles = arrayOf(context.getString(R.string.notification), context.getString(R.string.comments))

    override fun getCount() = titles.size

    override fun getItem(position: Int): Fragment = Page().apply { arguments = bundleOf("type" to position) }

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** One page's notices, newest first; the page shown takes the activity's "Clear all". */
    class Page : Fragment(), NotificationsListActivity.NotificationFragmentListener {
        /**
         * Set in onCreateView, so load must not run before then or the lateinit access throws.
         */
        private lateinit var listView: ListView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ListView(requireContext()).also { listView = it }

        /**
         * The cast throws if another activity hosts the page. Each resume re-registers, so the
         * last resumed page is the activity's listener. Reloading here shows notices stored while
         * the page was away.
         */
        override fun onResume() {
            super.onResume()
            (requireActivity() as NotificationsListActivity).setNotificationFragmentListener(this)
            load()
        }

        private fun load() {
            val store = NovelStore(requireContext())
            store.open()
            // Any type other than 0 reads comment notices.
            val items = if (requireArguments().getInt("type") == 0) store.getNotifications() else store.getCommentNotifications()
            store.close()
            // Each row puts the title, the message and the time on separate lines.
            listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
                items.map { it.title + "\n" + it.message + "\n" + it.dateTime })
            // A tap marks the notice read and opens what it points to as a tap on its push does: HomeActivity routes its type.
            listView.setOnItemClickListener { _, _, position, _ ->
                val marked = NovelStore(requireContext())
                marked.open()
                // The whole item is handed to updateNotification. The shown rows are not reloaded
                // here and look the same afterwards.
                marked.updateNotification(items[position])
                marked.close()
                startActivity(Intent(requireContext(), HomeActivity::class.java).putExtras(bundleOf("type" to items[position].type, "title_id" to items[position].titleId)))
            }
        }

        /**
         * The position comes from the activity and goes straight to deleteAll together with the
         * table name.
         */
        override fun clearAll(position: Int) {
            val store = NovelStore(requireContext())
            store.open()
            store.deleteAll("notification_tb", position)
            store.close()
            // Pages whose view was destroyed are skipped, since load needs listView. Every live
            // page is reloaded, not just this one.
            parentFragmentManager.fragments.filterIsInstance<Page>().filter { it.view != null }.forEach { it.load() }
        }
    }
}
