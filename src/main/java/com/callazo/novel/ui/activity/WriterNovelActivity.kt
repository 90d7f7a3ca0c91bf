/*
 * Shows one novel to its writer and lets them edit it: the title, summary, cover, category,
 * language and status, plus unpublish, delete and chapter navigation. onCreate inflates the
 * binding and calls init to wire the listeners, then reads "title_id" and creates the dialog
 * helper. onResume reloads the novel and its chapters through WriterNovelViewModel when the user
 * is logged in. setUpDetails caches the title, description and cover URL in fields that later
 * intents pass along. Edits come back through the dialog, adapter and image-picker callbacks and
 * go to updateNovel or updateNovelImg, while a progress dialog follows the view model's
 * networkState.
 */
package com.callazo.novel.ui.activity;

import app.binding.ActivityWriterNovelBinding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.bundleOf;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.ads.AdRequest;
import com.callazo.novel.R;
import com.callazo.novel.data.response.Genre;
import com.callazo.novel.data.response.NovelsItem;
import app.dialog.AlertDialogs
import app.dialog.ProgressDialogs
import com.callazo.novel.dialogwidgets.WriterNovelDialogs;
import com.callazo.novel.ui.adapter.CategoryAdapter;
import com.callazo.novel.ui.adapter.ChaptersAdapter;
import com.callazo.novel.ui.viewmodel.WriterNovelViewModel;
import com.callazo.novel.util.AnalyticsEvents

import app.prefs.UserPrefs
import com.callazo.novel.data.newrepository.NetworkState

import java.io.File;
import java.util.ArrayList;

import org.koin.android.ext.android.inject;

import com.callazo.novel.util.ExpandableText;

/**
 * Acts as the click listener for the chapter list, the writer dialogs and the category list, and
 * registers itself with each of them.
 */
class WriterNovelActivity : BaseActivity(), ChaptersAdapter.OnChapterClickListener,
    WriterNovelDialogs.OnClickListener, CategoryAdapter.OnItemClickListener {

    /**
     * Resolved lazily by Koin on first access, which happens in init when networkState is
     * observed.
     */
    private val writerNovelViewModel by inject<WriterNovelViewModel>()

    private lateinit var writerNovelBinding: ActivityWriterNovelBinding
    /**
     * Assigned in onCreate only after init has run, so the click handlers that use it first check
     * isInitialized.
     */
    private lateinit var writerNovelDialogs: WriterNovelDialogs
    private lateinit var progressDialog: Dialog
    /**
     * Nullable by declaration but always set, which is why the uses below assert it with !!.
     */
    private val tag: String? = WriterNovelActivity::class.java.simpleName
    /**
     * Set from the "title_id" extra in onCreate; every load and update is skipped while it is
     * empty.
     */
    private var titleId = ""
    /**
     * Filled by setUpDetails, so these three stay empty until the first novel response arrives.
     */
    private var coverImg = ""
    private var titleName = ""
    private var description = ""

    /**
     * Init Views
     */
    @SuppressLint("SuspiciousIndentation")
    private fun init() {

        // Shown only while networkState is LOADING and dismissed on any other state, so
        // overlapping requests share one dialog.
        progressDialog = ProgressDialogs.progressDialog(this@WriterNovelActivity, "", "")
        writerNovelViewModel.networkState.observe(this) {
            if (it == NetworkState.LOADING) progressDialog.show()
            else progressDialog.dismiss()
        }
        writerNovelBinding.let { writerNovelBinding ->

            writerNovelBinding.header.ivBackBtn.setOnClickListener {
                finish()
            }
            // The shared header's search icon is swapped for a "more" icon; its click, which opens
            // the novel menu, is attached later in setUpDetails.
            writerNovelBinding.header.tvPageTitle.text = resources.getString(R.string.edit_novel)
            writerNovelBinding.header.ivSearchBtn.setImageResource(R.drawable.ic_more_white)

            writerNovelBinding.llTitle.setOnClickListener {

                AnalyticsEvents.sendSelectEvent("btn_click", "Edit Novel title")

                // edit_type 0 edits the title and edit_type 1 the summary; both screens get the
                // current text under the "title" key.
                startActivity(
                    Intent(
                        this@WriterNovelActivity,
                        WriterUpdateTitleSummaryActivity::class.java
                    ).putExtras(
                        bundleOf(
                            "title_id" to titleId,
                            "title" to titleName,
                            "edit_type" to 0
                        )
                    )
                )
            }
            writerNovelBinding.llSummary.setOnClickListener {

                AnalyticsEvents.sendSelectEvent("btn_click", "Edit Novel summary")

                startActivity(
                    Intent(
                        this@WriterNovelActivity,
                        WriterUpdateTitleSummaryActivity::class.java
                    ).putExtras(
                        bundleOf(
                            "title_id" to titleId,
                            "title" to description,
                            "edit_type" to 1
                        )
                    )
                )
            }
            // Must run here during onCreate, because registerForActivityResult throws if it is
            // called after the activity has started.
            selectTitleImg()

            writerNovelBinding.llCategory.setOnClickListener {

                AnalyticsEvents.sendSelectEvent("btn_click", "Update novel category")
                // Fetches the genre list again on every tap and adds a new observer each time; the
                // panel opens from setupCategory.
                getCategories()
            }
            writerNovelBinding.llLanguage.setOnClickListener {

                AnalyticsEvents.sendSelectEvent("btn_click", "Update novel language")
                // Clicks could come before onCreate assigns the dialogs, so this guard prevents an
                // uninitialized-property exception.
                if (::writerNovelDialogs.isInitialized) writerNovelDialogs.updateLanguage()
            }
            writerNovelBinding.llStatus.setOnClickListener {
                AnalyticsEvents.sendSelectEvent("btn_click", "Update novel status")
                if (::writerNovelDialogs.isInitialized) writerNovelDialogs.updateStatus()
            }

            writerNovelBinding.llAllChapters.setOnClickListener {

                AnalyticsEvents.sendSelectEvent("btn_click", "Chapters")
                startActivity(
                    Intent(
                        this@WriterNovelActivity,
                        WriterChaptersListActivity::class.java
                    ).putExtras(
                        bundleOf("title_id" to titleId)
                    )
                )
            }
        }

        // Back first closes the category panel with a slide-down animation if it is open; only a
        // second back press finishes the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (writerNovelBinding.llSelectCategory.visibility == View.VISIBLE) {
                    writerNovelBinding.llSelectCategory.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@WriterNovelActivity, R.anim.bottom_dowm
                        )
                    )
                    writerNovelBinding.llSelectCategory.visibility = View.GONE
                } else finish()
            }

        })
    }

    /**
     * Select Cover Image
     */
    private fun selectTitleImg() {

        // Handles the picker result: it shows the local image as a preview at once, then uploads
        // it.
        val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            val imageFile: Uri
            val data = result.data

            Log.e(tag, "Image picking Task Called")
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    try {
                        Log.e(tag, "Image picking Task OK")
                        // The !! throws when the result has no URI; the catch below only logs it,
                        // so nothing is previewed or uploaded.
                        imageFile = data?.data!!
                        Glide.with(this@WriterNovelActivity).load(imageFile)
                            .into(writerNovelBinding.ivCoverImage)
                        Log.e(tag, "ImageFile :  ${imageFile.path.toString()}")

                        // Treats the URI's path as a local file. The upload happens only with a
                        // known titleId and a non-null path, but the preview above is shown in any
                        // case.
                        val imageFilePath = imageFile.path?.let { File(it) }
                        if (titleId.isNotEmpty() && imageFilePath != null) {
                            updateNovelImg(imageFilePath)
                        }
                    } catch (e: Exception) {
                        Log.e(tag, "Error while creating temp file: $e")
                    }
                }

                // The picker reports its own failures with this result code, and the message is
                // read from the same intent.
                ImagePicker.RESULT_ERROR -> {
                    Log.e(
                        tag,
                        "Error : " + ImagePicker.getError(data)
                    )
                }

                else -> {
                    Log.e(tag, "Image picking Task Canceled")
                }
            }
        }

        writerNovelBinding.llEditCover.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Edit cover")

            // Gallery only, cropped to a 3:4 ratio and capped at 150×200 pixels with a compression
            // limit of 1024. The built intent is run through the launcher registered above.
            ImagePicker.with(this@WriterNovelActivity)
                .galleryOnly()
                .crop(3f, 4f)
                .maxResultSize(150, 200)
                .compress(1024)
                .createIntent {
                    resultLauncher.launch(it)
                }
        }
    }

    /**
     * Add Chapters Adapter
     */
    private fun getChaptersList() {

        // Registers a new observer on each resume. An empty list leaves any earlier adapter in
        // place, while a non-empty one replaces it with a fresh adapter each time.
        writerNovelViewModel.getChaptersList(UserPrefs.accessToken!!, titleId)
            .observe(this) {
                if (it.chaptersList.isNotEmpty()) {
                    val chaptersAdapter = ChaptersAdapter(this@WriterNovelActivity, 0, it.chaptersList)
                    chaptersAdapter.setOnChapterClick(this)
                    writerNovelBinding.rvChapters.let { chapter ->
                        chapter.adapter = chaptersAdapter
                        chapter.layoutManager =
                            LinearLayoutManager(this@WriterNovelActivity, RecyclerView.VERTICAL, false)
                        // Lets the list scroll with its parent instead of scrolling on its own.
                        writerNovelBinding.rvChapters.isNestedScrollingEnabled = false
                    }
                }
            }
    }

    /**
     * Get Novel Details
     */
    private fun getNovel() {
        // Asserts the access token; onResume calls this only after its login check.
        writerNovelViewModel.getWriterNovel(UserPrefs.accessToken!!, titleId)
            .observe(this) {
                setUpDetails(it)
            }
    }

    /**
     * Set Up UI
     */
    private fun setUpDetails(novel: NovelsItem) {
        // Requires non-null title, description, genre and a first image with a titleImg; any of
        // these missing throws here before the UI is filled.
        titleName = novel.title!!
        description = novel.description!!
        coverImg = (novel.images?.get(0))?.titleImg!!
        writerNovelBinding.tvTitle.text = novel.title
        // Shows the summary collapsed to two lines with an expand option.
        ExpandableText.setExpandableText(
            writerNovelBinding.tvSummary,
            novel.description!!,
            2,
            true
        )
        writerNovelBinding.tvCategory.text = novel.genre!!.name
        writerNovelBinding.tvLanguage.text = novel.language
        // Case-insensitive match: "c" or "C" shows the completed label, and any other value, such
        // as "s", shows the series label.
        writerNovelBinding.tvStatus.text = if (novel.novelStatus.equals("c", true))
            resources.getString(R.string.status_completed)
        else resources.getString(R.string.status_series)
        // A failed cover load is only printed and does not stop the listeners below from being
        // set.
        try {
            Glide.with(this@WriterNovelActivity).load(coverImg).into(writerNovelBinding.ivCoverImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set again on every load so each click uses the latest cached title and cover; the
        // chapter id is passed empty, unlike onChapterClick.
        writerNovelBinding.tvAddNewChapter.setOnClickListener {

            AnalyticsEvents.sendSelectEvent("btn_click", "Create new chapter")

            startActivity(
                Intent(
                    this@WriterNovelActivity,
                    WriterChapterActivity::class.java
                ).putExtras(
                    bundleOf(
                        "title_id" to titleId,
                        "chapter_id" to "",
                        "title" to titleName,
                        "cover_image" to coverImg
                    )
                )
            )
        }

        // The menu gets this response's publishStatus, so the value it shows is refreshed on every
        // resume.
        writerNovelBinding.header.ivSearchBtn.setOnClickListener {
            if (::writerNovelDialogs.isInitialized)
                writerNovelDialogs.menuPopUp(
                    writerNovelBinding.header.ivSearchBtn,
                    titleName, titleId, novel.publishStatus!!
                )
        }
    }

    /**
     * Get categories
     */
    private fun getCategories() {
        // Only the exact status "SUCCESS" counts. A success with no genres does nothing, and any
        // other status shows errMsg in an error dialog.
        writerNovelViewModel.getCategoryList(UserPrefs.languageCode)
            .observe(this) {
                if (it.status == "SUCCESS") {
                    if (it.genres.isNotEmpty()) {
                        setupCategory(it.genres)
                    }
                } else AlertDialogs.errorDialog(this, it.errMsg, "").show()
            }

    }

    /**
     * Add category adapter to recyclerView
     */
    private fun setupCategory(it: ArrayList<Genre?>) {
        // Builds a new adapter on each open, so the list always matches the latest response.
        val categoriesAdapter = CategoryAdapter(this@WriterNovelActivity, it)
        categoriesAdapter.setOnItemClickListener(this)
        writerNovelBinding.rvCategory.let { category ->
            category.adapter = categoriesAdapter
            category.layoutManager =
                LinearLayoutManager(this@WriterNovelActivity, RecyclerView.VERTICAL, false)
        }

        // The list is set up again on every open; add the divider only once
        if (writerNovelBinding.rvCategory.itemDecorationCount == 0) {
            writerNovelBinding.rvCategory.addItemDecoration(
                DividerItemDecoration(this@WriterNovelActivity, RecyclerView.VERTICAL)
            )
        }

        // Opens the panel with a slide-up animation; its own back arrow and the system back both
        // close it with the slide-down one.
        writerNovelBinding.let { selectCategory ->
            selectCategory.llSelectCategory.startAnimation(
                AnimationUtils.loadAnimation(
                    this@WriterNovelActivity, R.anim.bottom_up
                )
            )
            selectCategory.llSelectCategory.visibility = View.VISIBLE

            selectCategory.ivCategoryBackBtn.setOnClickListener {
                selectCategory.llSelectCategory.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@WriterNovelActivity, R.anim.bottom_dowm
                    )
                )
                selectCategory.llSelectCategory.visibility = View.GONE
            }
        }
    }

    /**
     * If user dont have any subscription plan then show adv
     */
    @SuppressLint("VisibleForTests")
    private fun showAdv() {
        // Asserts that the subscription flag is set. Non-subscribers get a banner load and an ad
        // analytics event on every resume, and subscribers have the ad view hidden.
        if (!UserPrefs.isSubscribed!!) {
            writerNovelBinding.adView.visibility = View.VISIBLE
            writerNovelBinding.adView.loadAd(AdRequest.Builder().build())
            AnalyticsEvents.sendAdEvent("banner", "ad_mob", tag!!)
        } else writerNovelBinding.adView.visibility = View.GONE
    }

    /**
     * Update novel details
     */
    private fun updateNovel(requestType: String, value: String) {
        // requestType is both the field name sent to the server and the toast prefix; for example,
        // "language" shows "language Updated Successfully". Non-success responses are silently
        // ignored.
        writerNovelViewModel.updateWriterNovel(
            UserPrefs.accessToken!!, titleId, requestType, value
        ).observe(this) {
            if (it.status == "SUCCESS") {
                displayToast("$requestType Updated Successfully")
            }
        }
    }

    /**
     * Update novel img
     */
    private fun updateNovelImg(imageFilePath: File) {
        // Unlike the other calls, this passes only titleId and the file, with no access token;
        // only success is acknowledged.
        writerNovelViewModel.updateNovelImg(titleId, imageFilePath)
            .observe(this) {
                if (it.status == "SUCCESS") {
                    displayToast("Cover image updated.")
                }
            }

    }

    /**
     * Listener for on chapter item click
     */
    override fun onChapterClick(position: Int, chapterId: String) {
        // Opens the chapter editor with the clicked chapter's id plus the cached novel title and
        // cover.
        startActivity(
            Intent(
                this@WriterNovelActivity,
                WriterChapterActivity::class.java
            ).putExtras(
                bundleOf(
                    "chapter_id" to chapterId,
                    "title_id" to titleId,
                    "title" to titleName,
                    "cover_image" to coverImg
                )
            )
        )
    }

    /**
     * Listener for click events
     */
    override fun onClickListener(btnType: String, value: String) {
        // Dispatches on the dialog's button type, and unknown types do nothing. Language and
        // status update their labels before the server call, so the screen changes even when the
        // guard skips the request.
        when (btnType) {
            "un_publish" -> {
                if (titleId.isNotEmpty() && UserPrefs.isUserLogIn()!!)
                    updateNovel(btnType, value)
            }
            "language" -> {
                writerNovelBinding.tvLanguage.text = value
                if (titleId.isNotEmpty() && UserPrefs.isUserLogIn()!!)
                    updateNovel(btnType, value)
            }
            "status" -> {
                // Uses the same "c" mapping as setUpDetails so the label agrees with what a reload
                // shows.
                writerNovelBinding.tvStatus.text =
                    if (value.equals("c", true)) resources.getString(R.string.status_completed)
                    else resources.getString(R.string.status_series)
                if (titleId.isNotEmpty() && UserPrefs.isUserLogIn()!!)
                    updateNovel(btnType, value)
            }
            "delete" -> {
                if (titleId.isNotEmpty() && UserPrefs.isUserLogIn()!!)
                    writerNovelViewModel.deleteNovel(
                        UserPrefs.accessToken!!, titleId
                    ).observe(this) {

                    }
                // Runs right after the delete request is issued and outside the guard, so the
                // screen closes whether or not the delete is sent, and the empty observer never
                // acts on its result.
                finish()
            }
        }
    }

    /*******************************************
     * lifecycle events of methods
     ****************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        writerNovelBinding = ActivityWriterNovelBinding.inflate(layoutInflater)
        setContentView(writerNovelBinding.root)
        init()

        // Throws if the extras or the key are missing; init runs first, but its listeners read
        // titleId only when clicked.
        titleId = intent!!.extras!!.getString("title_id")!!
        writerNovelDialogs = WriterNovelDialogs(this@WriterNovelActivity)
        writerNovelDialogs.setOnClickListener(this)
    }

    /**
     * Reloading here means edits made in the title, summary or chapter screens appear when the
     * user returns.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag!!)
        if (UserPrefs.isUserLogIn()!! && titleId.isNotEmpty()) {
            getNovel()
            getChaptersList()
        }
        showAdv()
    }

    /**
     * Hides the panel without the slide-down animation, shows the chosen name at once, and sends
     * the genre id as the "category" update.
     */
    override fun onItemClickListener(id: String, name: String) {
        writerNovelBinding.llSelectCategory.visibility = View.GONE
        writerNovelBinding.tvCategory.text = name
        if (titleId.isNotEmpty() && UserPrefs.isUserLogIn()!!)
            updateNovel("category", id)
    }
}
