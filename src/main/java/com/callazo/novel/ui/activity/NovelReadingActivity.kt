/*
 * Drives the chapter reader. It reads the book and chapter from the intent and asks
 * NovelReadingViewModel for the chapter, then redraws whenever the chapterContent LiveData
 * answers. The chapter is drawn either as one scrolling list row or as pager pages cut by
 * splitPages. Every move to another chapter goes through openChapter, which resets the page and
 * scroll position before fetching, and the previous and next ids come from the latest chapter
 * answer. Reading settings live in UserPrefs: setting saves one, recolours the controls and
 * redraws. The book, chapter and page are copied to the home-screen widget after each chapter
 * loads and again on leaving.
 */
package com.callazo.novel.ui.activity

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.binding.NovelReadingBinding
import app.dialog.ChapterUnlockDialog
import app.dialog.ProgressDialogs
import app.prefs.UserPrefs
import app.prefs.WidgetDataUtils
import com.callazo.novel.R
import com.callazo.novel.data.model.AppMasterDataModel
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.ChapterContentInfo
import com.callazo.novel.data.model.ChapterContentModel
import com.callazo.novel.data.model.UnlockChapterModel
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.adapter.NovelContentAdapter
import com.callazo.novel.ui.adapter.NovelReadingPagerAdapter
import com.callazo.novel.ui.composeActivity.ChapterCommentsComposeActivity
import com.callazo.novel.ui.composeActivity.ChapterListComposeActivity
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.ReportNovelComposeActivity
import com.callazo.novel.ui.composeActivity.ShareAfterComposeActivity
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity
import com.callazo.novel.ui.composeActivity.SupportComposeActivity
import com.callazo.novel.ui.newviewmodel.NovelReadingViewModel
import com.callazo.novel.ui.screen.ForceUpdateDialog
import com.callazo.novel.util.AnalyticsEvents
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.launch

/**
 * The chapter reader. Opened with `title_id` and `chapter_id` (plus `cover_image`, `title` and,
 * when resuming, `vertical_bookmark` / `page_no`); `call_from` "w" marks a start from the widget.
 * The chapter is shown page by page ("paging") or as one scrolling column ("scroll"), following
 * UserPrefs.readingMode.
 */
class NovelReadingActivity : BaseActivity(), NovelReadingPagerAdapter.AdapterListener,
    NovelContentAdapter.AdapterListener, ChapterUnlockDialog.ChapterUnlockListener {

    /**
     * Used as the log tag, the screen-view name and the label of every analytics event sent from
     * here.
     */
    private val tag = NovelReadingActivity::class.java.simpleName

    lateinit var binding: NovelReadingBinding
    /**
     * Created lazily through ViewModelInjector on first access, which comes in onCreate while the
     * intent extras are read.
     */
    val viewModel: NovelReadingViewModel by lazy(ViewModelInjector(this, null, null))

    /**
     * Set once an interstitial has loaded; InterstitialAdCallback clears it when the ad closes.
     */
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Raised by the master data's forceUpdate; while true the versionDialog shows ForceUpdateDialog.
     */
    val forceUpdate = mutableStateOf(false)

    private var coverImg = ""
    private var title = ""
    private var titleId = ""
    private var callFrom = ""
    private var chapterName = ""
    private var authorName = ""
    private var authorImg: String? = null
    private var authorThought: String? = null
    /**
     * Chapter HTML from the last answer, or the locked chapter's preview; showContent always draws
     * from this, so a settings change redraws without a new request.
     */
    private var content = ""
    /**
     * Links taken from the last chapter answer; their encodedId is where onPreviousPage and
     * onNextPage go, and a null or empty id ends the chain in that direction.
     */
    private var previousChapter: ChapterContentInfo? = null
    private var nextChapter: ChapterContentInfo? = null
    /**
     * Index of the pager's last page, set by showContent; the drag listener compares against it to
     * detect a swipe past the end.
     */
    private var lastPage = 0
    /**
     * Page at the start of the current drag, -1 before any drag; since no pager index is -1, an
     * idle state not preceded by a drag never matches.
     */
    private var pageBeforeDrag = -1
    /**
     * Size steps in order: index i gives 16 + 2i dp in splitPages, so XS is 16dp and XL 24dp, and
     * the +/- buttons clamp within this list.
     */
    private val fontSizes = listOf("XS", "S", "M", "L", "XL")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NovelReadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras leave the defaults, empty strings and 0; an empty chapter id then leads
        // to the toast below instead of a request.
        intent.extras?.let {
            coverImg = it.getString("cover_image") ?: ""
            title = it.getString("title") ?: ""
            titleId = it.getString("title_id") ?: ""
            viewModel.chapterId = it.getString("chapter_id") ?: ""
            viewModel.verticalBookmark = it.getInt("vertical_bookmark", 0)
            viewModel.pageNo = it.getInt("page_no", 0)
            callFrom = it.getString("call_from") ?: ""
            Log.d(tag, "novel_entry_point : " + it.getInt("novel_entry_point", -1))
        }
        viewModel.titleId = titleId

        // The listeners and the settings highlight are set up before the observers are attached,
        // so the first chapter answer finds the controls already in place.
        initViews()
        initObservables()

        // The Compose content reads forceUpdate, so it recomposes and shows the dialog as soon as
        // the master data observer sets the state to true.
        binding.versionDialog.setContent {
            if (forceUpdate.value)
                ForceUpdateDialog(this, FinishActivityAction(this), ::navigateToPlayStore)
        }
        // Collected in lifecycleScope, so the collection ends when the activity is destroyed.
        lifecycleScope.launch { viewModel.readingEvent.collect(AdEventCollector(this@NovelReadingActivity)) }

        // The version answer arrives through masterDataResponse, observed in initObservables.
        viewModel.checkAppVersion()
        if (viewModel.chapterId.isNotEmpty())
            viewModel.getChapterContent(viewModel.chapterId)
        else
            displayToast("Chapter not found.")
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
        // The reading timer runs only between onResume and onPause, while the ads timer is started
        // again on every resume.
        viewModel.startTimer()
        viewModel.startAdsTimer(true)
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopTimer()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes any open panel; only when none is showing does it update the widget,
        // start the home screen for a widget launch, and close the reader.
        if (binding.llFontSettings.visibility == View.VISIBLE || binding.moreSheet.visibility == View.VISIBLE
            || binding.llHeaderLayout.visibility == View.VISIBLE) {
            hidePanels()
        } else {
            leave()
            super.onBackPressed()
        }
    }

    private fun initViews() {
        // Every panel and the subscribe-or-later layout start hidden; only non-subscribers request
        // the footer banner.
        hidePanels()
        binding.flSkipAdvLayout.visibility = View.GONE
        if (UserPrefs.isSubscribed) {
            binding.footerAdView.visibility = View.GONE
        } else {
            binding.footerAdView.loadAd(AdRequest.Builder().build())
        }
        binding.verticalScrolling.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh and load-more load no data: each finishes at once and becomes a move to
        // the previous or next chapter.
        binding.mRefreshLayout.setEnableLoadMore(true)
        binding.mRefreshLayout.setOnRefreshListener {
            it.finishRefresh()
            onPreviousPage(true)
        }
        binding.mRefreshLayout.setOnLoadMoreListener {
            it.finishLoadMore()
            onNextPage(true)
        }
        binding.verticalScrolling.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset is kept in the view model so showContent can scroll back to it after
                // a redraw, such as after a font change.
                viewModel.verticalBookmark = recyclerView.computeVerticalScrollOffset()
            }
        })
        binding.vpChapter.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // pageNo is what a redraw returns to and what the widget stores.
                viewModel.pageNo = position
            }

            // A drag that ends on the page it started from, on the first or the last page, is a
            // swipe out of the chapter.
            override fun onPageScrollStateChanged(state: Int) {
                // Example: on a 5-page chapter lastPage is 4, so a drag on page 4 that settles
                // back on 4 opens the next chapter. A drag from 3 to 4 settles on another page and
                // opens nothing. On a one-page chapter lastPage is 0, so the last-page test wins
                // and such a drag always goes forward.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageBeforeDrag = binding.vpChapter.currentItem
                    onScrollStart()
                } else if (state == ViewPager.SCROLL_STATE_IDLE && pageBeforeDrag == binding.vpChapter.currentItem) {
                    if (pageBeforeDrag == lastPage) onNextPage(true)
                    else if (pageBeforeDrag == 0) onPreviousPage(true)
                    pageBeforeDrag = -1
                }
            }
        })

        // The header's back button leaves at once, without the panel check that the system back
        // applies.
        binding.ivBackBtn.setOnClickListener {
            leave()
            finish()
        }
        binding.ivBookmarkBtn.setOnClickListener { BookmarkAction(this).invoke() }
        binding.tvNextBtn.setOnClickListener { onNextPage() }
        binding.tvPreviousBtn.setOnClickListener { onPreviousPage() }
        // Opening the chapter list replaces this reader instead of stacking on it.
        binding.tvContent.setOnClickListener {
            startActivity(Intent(this, ChapterListComposeActivity::class.java).putExtras(bundleOf("novel_id" to titleId)))
            finish()
        }
        binding.tvComments.setOnClickListener {
            // The comments screen is given the current chapter id under the novel_id key.
            startActivity(Intent(this, ChapterCommentsComposeActivity::class.java).putExtras(bundleOf("novel_id" to viewModel.chapterId)))
        }
        binding.tvDonate.setOnClickListener { onRewardBtnClick() }
        binding.tvMore.setOnClickListener {
            binding.moreSheet.visibility = if (binding.moreSheet.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.tvShare.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$title - $chapterName")
            startActivity(Intent.createChooser(intent, title))
        }
        binding.tvReport.setOnClickListener {
            startActivity(Intent(this, ReportNovelComposeActivity::class.java).putExtras(bundleOf("title_id" to viewModel.chapterId, "type" to 2)))
        }
        binding.tvFontSettings.setOnClickListener {
            // Visibility is read before hidePanels closes everything, so a second tap leaves the
            // font panel shut.
            val show = binding.llFontSettings.visibility != View.VISIBLE
            hidePanels()
            if (show) binding.llFontSettings.visibility = View.VISIBLE
        }
        binding.tvPaging.setOnClickListener { setting { UserPrefs.readingMode = "paging" } }
        binding.tvScrolling.setOnClickListener { setting { UserPrefs.readingMode = "scroll" } }
        // An unstored or unknown size has index -1, so both + and - land on XS; + stays at XL and
        // - stays at XS.
        binding.tvFontSizeIncBtn.setOnClickListener {
            setting { UserPrefs.fontSize = fontSizes[minOf(fontSizes.indexOf(UserPrefs.fontSize) + 1, fontSizes.size - 1)] }
        }
        binding.tvFontSizeDescBtn.setOnClickListener {
            setting { UserPrefs.fontSize = fontSizes[maxOf(fontSizes.indexOf(UserPrefs.fontSize) - 1, 0)] }
        }
        // Style codes V, G, C and R; any other stored value is drawn with the regular font and
        // highlights R.
        binding.tvFontStyleV.setOnClickListener { setting { UserPrefs.fontStyle = "V" } }
        binding.tvFontStyleG.setOnClickListener { setting { UserPrefs.fontStyle = "G" } }
        binding.tvFontStyleR.setOnClickListener { setting { UserPrefs.fontStyle = "R" } }
        binding.tvFontStyleC.setOnClickListener { setting { UserPrefs.fontStyle = "C" } }
        // The three background buttons store "D", "S" and "N", which applySettings maps to white,
        // sepia and black.
        binding.tvBgColorW.setOnClickListener { setting { UserPrefs.vision = "D" } }
        binding.tvBgColorS.setOnClickListener { setting { UserPrefs.vision = "S" } }
        binding.tvBgColorB.setOnClickListener { setting { UserPrefs.vision = "N" } }
        binding.tvTurnOffBtn.setOnClickListener {
            AnalyticsEvents.sendEvent(tag, "button_click", "ToSubscribe")
            startActivity(Intent(this, SubscriptionComposeActivity::class.java))
        }
        binding.tvLaterBtn.setOnClickListener {
            binding.flSkipAdvLayout.visibility = View.GONE
            AnalyticsEvents.sendEvent(tag, "button_click", "Subscribe Later")
        }
        // Colours the background and highlights the stored mode and font style when the screen
        // opens.
        applySettings()
    }

    private fun initObservables() {
        // One progress dialog is shared by every request; any network state other than LOADING
        // dismisses it.
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        viewModel.networkState.observe(this, FunctionObserver {
            if (it == NetworkState.LOADING) progressDialog.show() else progressDialog.dismiss()
        })
        viewModel.masterDataResponse.observe(this, FunctionObserver {
            val response = it as AppMasterDataModel?
            if (response?.statusCode == "1000" && response.data?.forceUpdate == true) forceUpdate.value = true
        })
        viewModel.chapterContent.observe(this, FunctionObserver {
            val response = it as ChapterContentModel
            val data = response.data
            // Any other status, or missing data, only shows the server's message and leaves the
            // current chapter on screen.
            if (response.statusCode != "1000" || data == null) {
                ShowToastOnMessage(response)
                return@FunctionObserver
            }
            // A missing chapter block falls back to an empty ChapterContentInfo, so the reads
            // below see its defaults.
            val chapter = data.chapter ?: ChapterContentInfo()
            previousChapter = data.previousChapter
            nextChapter = data.nextChapter
            authorName = data.authorInfo.authorName ?: ""
            authorImg = data.authorInfo.authorImg
            authorThought = chapter.authorThought
            // The answer's encodedId replaces the requested id when present, so bookmarks,
            // comments, reports and the widget all use the returned id.
            viewModel.chapterId = chapter.encodedId ?: viewModel.chapterId
            chapterName = chapter.chapterName ?: ""
            binding.tvChapterName.text = chapterName
            binding.tvChapterName2.text = chapterName
            // A locked chapter comes without its text: its preview is shown and the unlock is offered.
            if (!chapter.isUnlock && chapter.data == null) {
                content = chapter.preview ?: ""
                val dialog = ChapterUnlockDialog(this)
                dialog.setChapterUnlockDialogListener(this)
                // Example: unlockCoins "50" and unlockDiscount "10" reach the dialog as "50" and
                // "10%"; missing values become "0" and "0%".
                dialog.chapterUnlock(chapter.unlockCoins ?: "0", (chapter.unlockDiscount ?: "0") + "%", viewModel.chapterId)
            } else {
                content = chapter.data ?: ""
            }
            // Drawn and then saved to the widget on every accepted answer, including a locked
            // chapter's preview.
            showContent()
            updateWidget()
        })
        viewModel.unlockChapter.observe(this, FunctionObserver {
            val response = it as UnlockChapterModel
            val data = response.data
            // After a successful unlock the wallet balance is stored and the chapter is fetched
            // again, now with its text, so the chapterContent observer redraws it.
            if (response.statusCode == "1000" && data?.unlockSuccess == true) {
                data.wallet?.let { wallet -> UserPrefs.walletAmount = wallet.totalWalletBalance }
                AnalyticsEvents.sendUnlockEvent(title, viewModel.chapterId, data.chapter.unlockCoins ?: "")
                viewModel.getChapterContent(data.chapter.encodedId ?: viewModel.chapterId)
            } else {
                ShowToastOnMessage(response)
                // The server refused the unlock for the wallet: the user is taken to top up.
                if (data?.unlockSuccess == false)
                    startActivity(Intent(this, TopUpCoinsActivity::class.java))
            }
        })
        viewModel.autoUnlockChapter.observe(this, FunctionObserver {
            val response = it as BaseModel<*>
            // The auto-unlock answer is only reported when it fails.
            if (response.statusCode != "1000") ShowToastOnMessage(response)
        })
        viewModel.updateBookmark.observe(this, FunctionObserver {
            val response = it as BaseModel<*>
            if (response.statusCode == "1000")
                binding.ivBookmarkBtn.setImageResource(R.drawable.ic_bookmark_white)
            else
                ShowToastOnMessage(response)
        })
    }

    /**
     * Saves a reading setting, then draws the chapter again with it.
     */
    private fun setting(save: () -> Unit) {
        // Saving comes first so that applySettings and showContent read the new value.
        save()
        applySettings()
        showContent()
    }

    private fun applySettings() {
        binding.flParentReadingBg.setBackgroundColor(
            ContextCompat.getColor(this, when (UserPrefs.vision) {
                "N" -> R.color.black
                "S" -> R.color.sepia
                else -> R.color.white
            })
        )
        // Any mode other than "scroll" counts as paging, and any style other than V, G or C counts
        // as R, so exactly one control in each group is marked.
        mark(UserPrefs.readingMode == "scroll", binding.tvScrolling)
        mark(UserPrefs.readingMode != "scroll", binding.tvPaging)
        mark(UserPrefs.fontStyle == "V", binding.tvFontStyleV)
        mark(UserPrefs.fontStyle == "G", binding.tvFontStyleG)
        mark(UserPrefs.fontStyle == "C", binding.tvFontStyleC)
        mark(UserPrefs.fontStyle !in listOf("V", "G", "C"), binding.tvFontStyleR)
    }

    private fun mark(selected: Boolean, view: TextView) {
        view.setTextColor(ContextCompat.getColor(this, if (selected) R.color.default_color else R.color.black_33))
    }

    /**
     * Scroll mode puts the whole chapter in one list row; paging mode cuts it into pages of the
     * pager's size, with one more page for the author's thought when there is one.
     */
    private fun showContent() {
        if (UserPrefs.readingMode == "scroll") {
            binding.vpChapter.visibility = View.GONE
            binding.mRefreshLayout.visibility = View.VISIBLE
            val adapter = NovelContentAdapter(this, listOf(content), "scroll")
            adapter.setNovelContentAdapterListener(this)
            binding.verticalScrolling.adapter = adapter
            // The offset is read before posting because the scroll listener can rewrite
            // verticalBookmark while the new adapter lays out; the post runs the scroll after that
            // layout.
            val offset = viewModel.verticalBookmark
            binding.verticalScrolling.post { binding.verticalScrolling.scrollBy(0, offset) }
        } else {
            binding.mRefreshLayout.visibility = View.GONE
            binding.vpChapter.visibility = View.VISIBLE
            // Pages are cut only once the pager has a size, since splitPages measures against its
            // width and height.
            binding.vpChapter.doOnLayout {
                // The HTML is turned into styled text before measuring, so each page is a slice of
                // the text as it is displayed.
                val pages = ArrayList(splitPages(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)))
                // The extra empty page is counted in lastPage, so a swipe past it opens the next
                // chapter.
                if (!authorThought.isNullOrEmpty()) pages.add("")
                val adapter = NovelReadingPagerAdapter(this, listOf(pages), "paging", authorName, authorImg, authorThought)
                adapter.setNovelReadingPagerAdapterListener(this)
                lastPage = adapter.count - 1
                binding.vpChapter.adapter = adapter
                // A saved page beyond the new count is clamped: page 7 with only 5 pages after a
                // font change opens page 4.
                binding.vpChapter.currentItem = minOf(viewModel.pageNo, lastPage)
            }
        }
    }

    /**
     * Cuts the text into pages that fit the pager, measured with the size and font the pager
     * adapter draws with.
     */
    private fun splitPages(text: CharSequence): List<CharSequence> {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        // Unknown sizes count as index 0, giving 16dp like XS.
        paint.textSize = dpToPx(16 + 2 * maxOf(fontSizes.indexOf(UserPrefs.fontSize), 0)).toFloat()
        paint.typeface = ResourcesCompat.getFont(this, when (UserPrefs.fontStyle) {
            "V" -> R.font.verdana
            "G" -> R.font.georgia
            "C" -> R.font.courier
            else -> R.font.roboto_regular
        })
        // Leaves 37dp on each side; a 1080px pager at density 3 gives 1080 - 2 * 111 = 858px of
        // text width.
        val width = binding.vpChapter.width - 2 * dpToPx(37)
        val height = binding.vpChapter.height
        // Before layout, or for empty text, the whole text is one page.
        if (width <= 0 || height <= 0 || text.isEmpty()) return listOf(text)
        @Suppress("DEPRECATION")
        val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val pages = ArrayList<CharSequence>()
        var line = 0
        while (line < layout.lineCount) {
            val bottom = layout.getLineTop(line) + height
            var last = layout.getLineForVertical(bottom)
            if (last > line && layout.getLineBottom(last) > bottom) last--
            pages.add(text.subSequence(layout.getLineStart(line), layout.getLineEnd(last)))
            line = last + 1
        }
        return pages
    }

    /**
     * Uses the system display density and truncates toward zero.
     */
    private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Every chapter change starts at page 0 and scroll offset 0 and hides the subscribe-or-later
     * layout before fetching.
     */
    private fun openChapter(chapterId: String) {
        binding.flSkipAdvLayout.visibility = View.GONE
        viewModel.chapterId = chapterId
        viewModel.pageNo = 0
        viewModel.verticalBookmark = 0
        viewModel.getChapterContent(chapterId)
    }

    private fun hidePanels() {
        binding.llHeaderLayout.visibility = View.GONE
        binding.llSettingLayout.visibility = View.GONE
        binding.llFontSettings.visibility = View.GONE
        binding.moreSheet.visibility = View.GONE
    }

    /**
     * Keeps the widget on this page; a reader opened from the widget has no home screen beneath
     * it, so one is started.
     */
    private fun leave() {
        updateWidget()
        // A reader started from the widget ("w") opens the home screen as well, whichever way it
        // is left.
        if (callFrom == "w") startActivity(Intent(this, MainComposeActivity::class.java))
    }

    /**
     * Saves the book, chapter and page for the home-screen widget, then redraws every widget.
     */
    private fun updateWidget() {
        WidgetDataUtils.setTitle(this, title)
        WidgetDataUtils.setTitleId(this, titleId)
        WidgetDataUtils.setAuthorName(this, authorName)
        WidgetDataUtils.setChapterName(this, chapterName)
        WidgetDataUtils.setChapterId(this, viewModel.chapterId)
        WidgetDataUtils.setCoverImg(this, coverImg)
        WidgetDataUtils.setPageNo(this, viewModel.pageNo)
        val appWidgetIds = AppWidgetManager.getInstance(application)
            .getAppWidgetIds(ComponentName(application, MyWidgetProvider::class.java))
        MyWidgetProvider().onUpdate(this, AppWidgetManager.getInstance(this), appWidgetIds)
    }

    fun showInterstitial(showSkip: Boolean) {
        // The ad is shown as soon as it loads, and InterstitialAdCallback, built with showSkip,
        // takes over from there; if loading fails, the view model's ads timer is continued
        // instead.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback = InterstitialAdCallback(showSkip, this@NovelReadingActivity)
                    interstitialAd.show(this@NovelReadingActivity)
                    AnalyticsEvents.sendAdEvent("interstitial", "ad_mob", tag)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("NovelReadingAds", "Ads Error $loadAdError")
                    mInterstitialAd = null
                    viewModel.continueAdsTimer()
                }
            })
    }

    fun navigateToPlayStore() {
        // Opens the store app through the market URI and falls back to the web store page when no
        // app handles it.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    override fun onChapterUnlock(chapterId: String, autoUnlock: Int) {
        // autoUnlock 1 turns automatic unlocking on for the whole title and any other value turns
        // it off; the chapter unlock is requested alongside.
        viewModel.autoUnlock(titleId, autoUnlock == 1)
        viewModel.unlockChapter(chapterId)
    }

    /**
     * A tap on the text closes an open panel, or else shows or hides the header and settings bars.
     */
    override fun onPageClick() {
        if (binding.llFontSettings.visibility == View.VISIBLE || binding.moreSheet.visibility == View.VISIBLE) {
            hidePanels()
        } else {
            // The header and settings bars always move together, both following the header's new
            // state.
            val show = binding.llHeaderLayout.visibility != View.VISIBLE
            binding.llHeaderLayout.visibility = if (show) View.VISIBLE else View.GONE
            binding.llSettingLayout.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onRewardBtnClick() {
        startActivity(Intent(this, SupportComposeActivity::class.java).putExtras(bundleOf("novel_id" to titleId)))
    }

    override fun onPreviousPage(isScrolled: Boolean) {
        val previousId = previousChapter?.encodedId
        // With no previous id only a toast is shown and the current chapter stays.
        if (previousId.isNullOrEmpty()) displayToast("This is the first chapter") else openChapter(previousId)
    }

    /**
     * After the last chapter the after-reading page opens.
     */
    override fun onNextPage(isScrolled: Boolean) {
        val nextId = nextChapter?.encodedId
        if (nextId.isNullOrEmpty()) {
            // The toast and the after-reading screen come together, with the reader left open
            // beneath it.
            displayToast("This is the last chapter")
            startActivity(Intent(this, ShareAfterComposeActivity::class.java).putExtras(bundleOf("novel_id" to titleId)))
        } else {
            openChapter(nextId)
        }
    }

    override fun onScrollStart() {
        // Any drag on the pager hides all panels.
        hidePanels()
    }
}
