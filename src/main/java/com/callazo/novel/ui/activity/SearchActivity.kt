/*
 * Lets the user search novels by keyword and browse categories, with all data coming through
 * SearchViewModel LiveData. onCreate inflates the binding and calls init, which loads categories
 * and wires the result list. It also adds an end-of-list scroll listener and a progress dialog
 * tied to the network state. The menu's SearchView submits a trimmed keyword, resets paging and
 * calls searchNovels, which appends each successful page to dataList. The fields block, isNextLoad
 * and keyword are shared between submit, the scroll listener and searchNovels, so a new submit
 * must reset them before the first page is fetched.
 */
package com.callazo.novel.ui.activity

import app.binding.ActivitySearchBinding
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.activities.CategoryActivity
import com.callazo.novel.data.response.NovelsItem
import app.dialog.AlertDialogs
import app.dialog.ProgressDialogs
import com.callazo.novel.ui.adapter.CategoryAdapter
import com.callazo.novel.ui.adapter.SearchNovelAdapter
import com.callazo.novel.ui.viewmodel.SearchViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.CategoryUtil
import org.koin.android.ext.android.inject
import com.callazo.novel.data.newrepository.NetworkState

class SearchActivity : BaseActivity() {
    private lateinit var binding: ActivitySearchBinding

    private val tag = SearchActivity::class.java.simpleName
    /**
     * Lazy without synchronization; it is only read from UI callbacks on the main thread here.
     */
    private val viewModel: SearchViewModel by inject(mode = LazyThreadSafetyMode.NONE)
    private lateinit var listAdapter: SearchNovelAdapter
    /**
     * Single backing list handed to SearchNovelAdapter; pages are appended to it and it is cleared
     * on each new submit.
     */
    private lateinit var dataList: ArrayList<NovelsItem>
    /**
     * Zero-based page index sent to searchNovel; it is 0 for the first page of a keyword and is
     * incremented once per load-more.
     */
    private var block = 0
    /**
     * Gate for load-more: it is true only after a successful page reported nextLoad, and it is
     * cleared before the next page request so that repeated scroll events fire one request.
     */
    private var isNextLoad = false
    private var keyword = ""
    private lateinit var progressDialog: Dialog

    private fun init() {
        binding.tvToolbarTitle.text = getString(R.string.discover)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        //Category
        viewModel.getCategoryList(UserPrefs.languageCode).observe(this, {
            // Status strings are matched exactly; any other status leaves the category list
            // unchanged.
            when (it.status) {
                "SUCCESS" -> {
                    // Tapping a category opens CategoryActivity with the genre id and name as
                    // extras.
                    binding.rvCategory.adapter = CategoryAdapter(this, it.genres).apply {
                        setOnItemClickListener(object : CategoryAdapter.OnItemClickListener {
                            override fun onItemClickListener(id: String, name: String) {
                                startActivity(Intent(this@SearchActivity, CategoryActivity::class.java)
                                    .putExtra("category_id", id).putExtra("category_name", name))
                            }
                        })
                    }
                }
                "ERROR" -> {
                    // An empty error message falls back to a generic text.
                    AlertDialogs.errorDialog(
                        this, if (it.errMsg.isEmpty()) "No record found." else it.errMsg, ""
                    ).show()
                }
            }
        })

        //Search List
        dataList = ArrayList()
        listAdapter = SearchNovelAdapter(this, dataList)
        binding.rvSearch.adapter = listAdapter

        //load more
        binding.rvSearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot move further down. Example:
                // page 0 reports nextLoad true and the user reaches the bottom, so isNextLoad
                // flips to false, block becomes 1 and page 1 is requested.
                if (!recyclerView.canScrollVertically(1) && isNextLoad) {
                    isNextLoad = false
                    block += 1
                    searchNovels()
                }
            }
        })

        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        // The shared progress dialog follows the view model's network state: it is shown for
        // LOADING and dismissed for any other state.
        viewModel.getNetworkState().observe(this, {
            if (it == NetworkState.LOADING) {
                progressDialog.show()
            } else {
                progressDialog.dismiss()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun searchNovels() {
        if (keyword.isNotEmpty()) {
            // Each call observes the LiveData returned for the current keyword and block.
            viewModel.searchNovel(keyword, block).observe(this, {
                when (it.status) {
                    "SUCCESS" -> {
                        // This is set before the list check, so an empty page with nextLoad false
                        // also stops further loading.
                        isNextLoad = it.nextLoad
                        // An empty page shows the message even when earlier pages are already in
                        // dataList, since those rows are kept.
                        if (it.novelsList.isNullOrEmpty()) {
                            binding.tvErrMsg.visibility = View.VISIBLE
                            binding.tvErrMsg.text = "No record found for $keyword"
                        } else {
                            binding.tvErrMsg.visibility = View.GONE
                            dataList.addAll(it.novelsList)
                            listAdapter.onDataSetChanged(dataList)
                        }
                    }
                    "ERROR" -> {
                        AlertDialogs.errorDialog(
                            this,
                            if (it.errMsg.isNullOrEmpty()) "No record found." else it.errMsg,
                            ""
                        ).show()
                    }
                }
            })
        } else {
            // Reached when no keyword has been submitted yet.
            displayToast("Enter the Search, Minimum 1 character")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        //state search view
        val searchView = menu!!.findItem(R.id.action_search).actionView as SearchView?
        searchView!!.queryHint = "Search"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled by this listener.
            override fun onQueryTextSubmit(query: String): Boolean {
                // Characters at or below a space are trimmed. A query that trims to empty gets the
                // toast, while any non-blank query, even one character, continues.
                if (query.trim { it <= ' ' } == "") {
                    if (query.trim { it <= ' ' }.length < 3) {
                        displayToast("Enter the Search, Minimum 1 character")
                        return true
                    }
                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val view = this@SearchActivity.currentFocus
                // Hides the keyboard using the focused view's window token.
                imm.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                keyword = query.trim { it <= ' ' }

                AnalyticsEvents.sendSearchEvent("title_search", keyword)

                //initial load
                block = 0
                isNextLoad = false
                dataList.clear()
                listAdapter.onDataSetChanged(dataList)
                searchNovels()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Categories stay visible only while the query is blank; returning false leaves
                // the SearchView's default handling in place.
                binding.rvCategory.visibility =
                    if (newText.trim { it <= ' ' }.isEmpty()) View.VISIBLE else View.GONE
                return false
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }

    companion object{
        /**
         * JvmStatic exposes categoryName as a static method to Java callers; it delegates the
         * translation to CategoryUtil with the given context.
         */
        @JvmStatic
        fun categoryName(context: Context, categoryName: String): String {
            return CategoryUtil.translateCategoryName(categoryName, context)
        }
    }
}
