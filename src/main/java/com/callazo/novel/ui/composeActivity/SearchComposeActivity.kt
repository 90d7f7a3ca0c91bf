/*
 * Runs keyword search. The view model's suggestion reply is collected as lifecycle-aware state and
 * shown as three keyword lists under a text field. The search icon, the keyboard's search action
 * and a tap on a listed keyword all go through search, which trims the text and starts
 * SearchedComposeActivity. Suggestions are fetched again in every onResume, and networkState
 * drives a progress dialog and a no-network toast.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.SearchViewModel
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.inject

/**
 * The search page: a keyword field over the search history, the suggested searches and the top
 * searched novels. Submitting a keyword, or tapping one of the listed ones, opens
 * SearchedComposeActivity with the results of api/v1/searchNovel for that keyword.
 */
class SearchComposeActivity : BaseComposeActivity() {
    /**
     * Obtained with Koin's inject rather than the viewModel delegate, so its lifetime follows its
     * Koin definition instead of this activity's ViewModel store.
     */
    private val mViewModel: SearchViewModel by inject()
    /**
     * Compose state held by the activity: the text field shows it, and tapping a listed keyword
     * overwrites it.
     */
    private var keyword by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    SearchScreen()
                }
            }
        }
    }

    // The suggestions are fetched on each return to the page, so a search just made shows in the
    // history.
    override fun onResume() {
        super.onResume()
        mViewModel.getSearchSuggestions()
    }

    @Composable
    fun SearchScreen() {
        // Collection pauses while the activity is below STARTED, and the value is null until the
        // first reply.
        val suggestions by mViewModel.searchSuggestionsResponse.collectAsStateWithLifecycle()
        // A reply with any statusCode other than "1000", or no reply yet, gives null data, and
        // then the three sections show only their titles.
        val data = suggestions?.takeIf { it.statusCode == "1000" }?.data
        Scaffold(topBar = SearchComposeActivitySingletons.lambda1) { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues)) {
                // With singleLine and ImeAction.Search, the keyboard's action key runs search on
                // the current keyword, just as the icon does.
                OutlinedTextField(
                    value = keyword,
                    onValueChange = { keyword = it },
                    placeholder = { Text(stringResource(R.string.search_hint)) },
                    singleLine = true,
                    trailingIcon = {
                        Icon(Icons.Default.Search, "Search", Modifier.clickable { search(keyword) })
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { search(keyword) }),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
                // The sections keep a fixed order: history, suggestions, then top searched, with a
                // separator item between each pair.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    keywordSection(R.string.search_history, data?.searchHistory)
                    item(content = SearchComposeActivitySingletons.lambda2)
                    keywordSection(R.string.search_suggestions, data?.searchSuggestions)
                    item(content = SearchComposeActivitySingletons.lambda3)
                    keywordSection(R.string.top_searched_novels, data?.topSearchedNovels)
                }
            }
        }
    }

    // A titled list of keywords; a tap searches for the keyword. A missing list shows the title
    // alone.
    private fun LazyListScope.keywordSection(title: Int, keywords: List<String>?) {
        item {
            CommonText(
                stringResource(title),
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
        // A null list becomes empty, so only the title item is added.
        items(keywords ?: emptyList()) { word ->
            CommonText(
                word,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The keyword is set before searching so the field holds the tapped word.
                        keyword = word
                        search(word)
                    }
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }

    // A blank keyword sends no search.
    private fun search(text: String) {
        // Trimming sends "  novel " as "novel", while the text field keeps its untrimmed text.
        val word = text.trim()
        if (word.isEmpty()) return
        // The same word goes under both the title_id and the search_keyword keys.
        startActivity(
            Intent(this, SearchedComposeActivity::class.java)
                .putExtras(bundleOf("title_id" to word, "search_keyword" to word))
        )
    }

    override fun initObservables() {
        // The dialog is created once with an empty title and message and reused for every state
        // change.
        val mProgressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) { response ->
            when (response) {
                NetworkState.LOADING -> mProgressDialog.show()
                // The dialog is dismissed before the toast, so a request that ends in NO_NETWORK
                // does not leave it showing.
                NetworkState.NO_NETWORK -> {
                    mProgressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> mProgressDialog.dismiss()
            }
        }
    }

    /**
     * Only networkState is observed here; the suggestions are collected in composition and need no
     * removal.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }
}
