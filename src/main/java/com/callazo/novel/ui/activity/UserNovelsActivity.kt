/*
 * Shows a list handed over by the profile in a vertical NovelTitlesAdapter list, titled with the
 * user name and the list name joined by " - ". No request is made; a missing extra, or one that is
 * not a list, shows an empty list.
 */
package com.callazo.novel.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentCollectionsBinding
import com.callazo.novel.data.response.NovelsItem
import com.callazo.novel.ui.adapter.NovelTitlesAdapter

/** A user's novels or collections, as the profile hands them over (userName, list_name, data_list). */
class UserNovelsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentCollectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra("userName") + " - " + intent.getStringExtra("list_name")
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = intent.extras?.get("data_list") as? List<NovelsItem> ?: emptyList()
        binding.rvLibrary.layoutManager = LinearLayoutManager(this)
        binding.rvLibrary.adapter = NovelTitlesAdapter(this, list)
    }
}
