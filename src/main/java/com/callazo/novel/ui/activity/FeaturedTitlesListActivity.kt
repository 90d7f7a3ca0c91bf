/*
 * Loads one titles list from FeaturedListsViewModel using the intent's list_id and type plus the
 * user's language code, and shows it in a vertical list with list_name as the screen title. The
 * observer puts a new NovelItemsAdapter in place when the status is "SUCCESS", with a null novel
 * list treated as empty. Any other status writes the server's error message, or a fallback text,
 * to the error view.
 */
package com.callazo.novel.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentCollectionsBinding
import app.prefs.UserPrefs
import com.callazo.novel.ui.adapter.NovelItemsAdapter
import com.callazo.novel.ui.viewmodel.FeaturedListsViewModel
import org.koin.android.ext.android.inject

/** One featured list in full: list_id names a featured list; without one, type "free" or "indonesia" names a predefined list. */
class FeaturedTitlesListActivity : BaseActivity() {
    private val viewModel: FeaturedListsViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentCollectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra("list_name")
        binding.rvLibrary.layoutManager = LinearLayoutManager(this)
        // The LiveData is observed with this activity as owner, so the observer only gets updates
        // while the screen is started and is removed when it is destroyed.
        viewModel.getTitlesList(intent.getStringExtra("list_id"), intent.getStringExtra("type"), UserPrefs.languageCode)
            .observe(this) { response ->
                if (response.status == "SUCCESS") binding.rvLibrary.adapter = NovelItemsAdapter(this, response.novelsList ?: emptyList())
                else binding.tvErrMessage.text = response.errMsg ?: "Something went wrong"
            }
    }
}
