/*
 * Shows one novel's details screen and carries out its actions. onCreate starts the requests on
 * NovelViewModel, and the composables collect its response flows. Each flow feeds a LaunchedEffect
 * keyed on the value, so every new response reruns its handler. Results land in remembered states
 * and in activity-level MutableStates that the buttons, dialogs and bottom sheet read and write.
 * The layout is a Scaffold whose LazyColumn holds the description, a sticky tab header and a
 * three-page pager. Reading, commenting, sharing and reporting leave the activity through intents
 * that carry the novel's ids.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.ProgressDialogs
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.DealData
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetails
import com.callazo.novel.data.model.NovelDetailsDataResp
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.model.BookmarksModel
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.NovelReadingActivity
import com.callazo.novel.ui.activity.ui.theme.ChangeStatusBarColor
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.ui.newviewmodel.NovelViewModel2
import com.callazo.novel.ui.screen.ChapterListScreen
import com.callazo.novel.ui.screen.NovelOverviewScreen
import com.callazo.novel.util.FormatUtils
import com.callazo.novel.util.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import unnamed.FollowBlockDialog

/**
 * Details of one novel, opened with "novel_id" (encoded id) or "novel_uuid" (deep link): cover and
 * stats, then the overview, chapters and comments tabs, with read, collect, claim-deal, share and
 * report actions.
 */
class NovelDetailsComposeActivity : BaseComposeActivity() {

    /**
     * Injected with Koin. It receives the details, chapters, bookmark, follow and claim requests
     * and exposes the response flows collected below.
     */
    val mViewModel: NovelViewModel by inject()
    /**
     * A second view model, used only by the chapters tab's ChapterListScreen.
     */
    private val chapterViewModel: NovelViewModel2 by inject()
    /**
     * Created in initObservables and used only by the network observer, so, as a lateinit, it must
     * not be read before initObservables runs.
     */
    private lateinit var progressDialog: Dialog

    /**
     * Both come from the launching intent and either may be null. Code below passes novelId ?: ""
     * where a string is needed, so a missing id travels as an empty string.
     */
    var novelId: String? = null
    var novelUUID: String? = null
    val following = mutableStateOf(false)
    /**
     * Read by readNow to find the bookmarked chapter; while it is null, reading starts at the
     * first chapter.
     */
    val bookmarkResponse = mutableStateOf<BookmarksModel?>(null)
    /**
     * These flags show the more-actions sheet and the claim confirmation. Both composables clear
     * their own flag on dismiss.
     */
    val showBottomSheet = mutableStateOf(false)
    val claimDealDialog = mutableStateOf(false)
    /**
     * Set by the claim button from the deal's encoded id (empty when null) and sent by the
     * dialog's confirm button.
     */
    val dealId = mutableStateOf("")
    // ClaimResultHandler clears the deal through this holder once it is claimed; the deal button reads it.
    val dealData = Ref.ObjectRef<MutableState<DealData?>>().apply { element = mutableStateOf(null) }
    /** The unfollow confirmation; the follow button hands it the author's name and id. */
    private val dialogs = FollowBlockDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        novelId = intent.getStringExtra("novel_id")
        novelUUID = intent.getStringExtra("novel_uuid")
        // Both ids go into one request, each missing one as an empty string.
        mViewModel.viewNovelDetails(NovelDetailsRequest(novelId ?: "", novelUUID ?: ""))
        // Opened by uuid, the chapters and bookmark wait for the details to name the novel
        // (handleNovelDetails).
        if (!novelId.isNullOrEmpty()) {
            mViewModel.getChapterList(NewChapterRequest(novelId ?: ""))
            // The bookmark is only requested for a logged-in user. Otherwise bookmarkResponse
            // stays null and reading starts at the first chapter.
            if (UserPrefs.isUserLogIn())
                mViewModel.retrieveBookmark(BookmarksRequest(novelId ?: ""))
        }
        // Confirming the unfollow dialog sends followAction(false, authorId) for the author id the
        // dialog was given.
        dialogs.setListener(object : FollowBlockDialog.OnDialogClickListener {
            override fun onUnFollowUnblock(blockMode: Int, authorId: String) {
                mViewModel.followAction(false, authorId)
            }
        })
        dialogs.blockMode.intValue = 1
        setContent {
            NovelplusandroidTheme {
                Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
                    // The status bar takes the same app colour used for the buttons.
                    ChangeStatusBarColor(ContextCompat.getColor(this, R.color.default_color))
                    NovelDetailsScreen()
                }
            }
        }
    }

    /**
     * Creates the progress dialog and maps networkState onto it: LOADING shows it, NO_NETWORK
     * hides it and shows a toast, and any other state hides it.
     */
    override fun initObservables() {
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            if (it == NetworkState.LOADING) {
                progressDialog.show()
            } else if (it == NetworkState.NO_NETWORK) {
                progressDialog.dismiss()
                ToastUtils.showToast(R.string.no_internet_connection)
            } else {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Removes the networkState observers registered with this activity as owner in
     * initObservables.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun NovelDetailsScreen() {
        // Each response flow is collected with lifecycle awareness, so collection pauses while the
        // activity is below STARTED.
        val novelState = mViewModel.novelDetailsResponse.collectAsStateWithLifecycle()
        val bookmarkState = mViewModel.bookmarkResponse.collectAsStateWithLifecycle()
        val chaptersState = mViewModel.novelChaptersResponse.collectAsStateWithLifecycle()
        val claimState = mViewModel.claimResponse.collectAsStateWithLifecycle()
        // Remembered holders that are handed to the handlers below. The FAB, the content and
        // readNow read these rather than the flows.
        val novelDetails = remember { mutableStateOf<NovelDetailsModel?>(null) }
        val chapterList = remember { mutableStateOf<ChapterListModel?>(null) }

        // Keyed on the response value, so this reruns for each new details response. dealData is
        // set after handleNovelDetails has run, so the deal button follows whatever deal is in
        // novelDetails at that point and disappears when there is none.
        LaunchedEffect(novelState.value) {
            handleNovelDetails(novelState, novelDetails, this@NovelDetailsComposeActivity)
            dealData.element.value = novelDetails.value?.data?.dealData
        }
        LaunchedEffect(bookmarkState.value) { collectBookmarkState(bookmarkState, this@NovelDetailsComposeActivity) }
        LaunchedEffect(chaptersState.value) {
            handleChapterList(chaptersState, chapterList)
        }
        // Reruns for each new claim response.
        LaunchedEffect(claimState.value) { ClaimResultHandler(claimState, dealData) }

        // Exit-until-collapsed: scrolling the content up collapses the bar first. Its
        // nestedScrollConnection on the Scaffold feeds it the scroll deltas, and the same
        // behaviour is passed down to the content.
        val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
        // Three pages, matching the three entries of tabsView in NovelDetailsContent.
        val pagerState = rememberPagerState { 3 }
        val density = LocalDensity.current
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            floatingActionButton = {
                PagerFabContent(pagerState, density, this@NovelDetailsComposeActivity, novelDetails, chapterList)()
            }
        ) { paddingValues ->
            ScreenContentLambda(novelDetails, scrollBehavior, this@NovelDetailsComposeActivity, pagerState)(paddingValues)
        }

        // The sheet is composed only while showBottomSheet is true, so a new sheet state is
        // remembered each time it opens.
        if (showBottomSheet.value) {
            val sheetState = rememberModalBottomSheetState()
            val coroutineScope = rememberCoroutineScope()
            // One colour object shared by the three sheet buttons.
            val buttonColors = ButtonDefaults.buttonColors(colorResource(id = R.color.default_color))
            ModalBottomSheet(onDismissRequest = { showBottomSheet.value = false }, sheetState = sheetState) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // Shares the novel currently in novelDetails, wrapped in a fresh state to fit
                    // shareNovel's State parameter, then runs BottomSheetHideAction with this
                    // sheet state.
                    Button(onClick = {
                        shareNovel(mutableStateOf(novelDetails.value?.data?.novel))
                        BottomSheetHideAction(coroutineScope, sheetState, this@NovelDetailsComposeActivity)()
                    }, modifier = Modifier.fillMaxWidth(), colors = buttonColors,
                        content = NovelDetailsComposableSingletons.lambda4)
                    Spacer(Modifier.padding(8.dp))
                    // hide() suspends until the sheet animation ends, so it runs in a coroutine.
                    // The flag is cleared and the report screen opened only after that.
                    Button(onClick = {
                        coroutineScope.launch {
                            sheetState.hide()
                            showBottomSheet.value = false
                            navigateToReport()
                        }
                    }, modifier = Modifier.fillMaxWidth(), colors = buttonColors,
                        content = NovelDetailsComposableSingletons.lambda5)
                    Spacer(Modifier.padding(8.dp))
                    Button(onClick = BottomSheetHideAction(coroutineScope, sheetState, this@NovelDetailsComposeActivity),
                        modifier = Modifier.fillMaxWidth(), colors = buttonColors,
                        content = NovelDetailsComposableSingletons.lambda6)
                }
            }
        }

        // Confirming sends claimDeal with the id the deal button stored in dealId and then closes
        // the dialog; dismissing only closes it.
        if (claimDealDialog.value) {
            AlertDialog(
                onDismissRequest = { claimDealDialog.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        mViewModel.claimDeal(com.callazo.novel.data.model.ClaimRequest(dealId = dealId.value))
                        claimDealDialog.value = false
                    }, content = NovelDetailsComposableSingletons.lambda7)
                },
                dismissButton = {
                    TextButton(onClick = { claimDealDialog.value = false }, content = NovelDetailsComposableSingletons.lambda8)
                },
                title = NovelDetailsComposableSingletons.lambda9,
                text = NovelDetailsComposableSingletons.lambda10,
            )
        }
        // The follow dialog is composed on every pass. It appears through its own visible state,
        // which the overview tab sets.
        dialogs.Dialog()
    }

    @OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
    @Composable
    fun NovelDetailsContent(
        paddingValues: PaddingValues,
        novelDetails: MutableState<NovelDetailsModel?>,
        scrollBehavior: TopAppBarScrollBehavior,
        pagerState: PagerState,
    ) {
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // Null until the details load. In that case the description item is left out and the
        // comments tab shows an empty list.
        val novelOverall = novelDetails.value?.data
        // Page order matches the tab order: overview 0, chapters 1, comments 2.
        val tabsView: List<@Composable () -> Unit> = listOf(
            {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // The overview tab can move the pager to page 1 (chapters) or page 2
                    // (comments). It opens the unfollow dialog after handing the dialog the
                    // author's name and id.
                    NovelOverviewScreen(
                        mViewModel, this@NovelDetailsComposeActivity, novelId ?: "",
                        setDialogUsername = { dialogs.setUserName(it) },
                        setDialogFollowing = {
                            dialogs.setAuthorId(it ?: "")
                            dialogs.visible.value = true
                        },
                        moveToChapter = { coroutineScope.launch { pagerState.scrollToPage(1) } },
                        moveToComment = { coroutineScope.launch { pagerState.scrollToPage(2) } },
                    )
                }
            },
            { ChapterListScreen(chapterViewModel, this@NovelDetailsComposeActivity, PaddingValues(), novelId ?: "") },
            {
                LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                    items(novelOverall?.comments ?: emptyList()) { comment ->
                        CommonText(text = comment.username ?: "", textAlign = androidx.compose.ui.text.style.TextAlign.Start)
                        CommonText(text = comment.content ?: "", color = colorResource(id = R.color.grey_77),
                            textAlign = androidx.compose.ui.text.style.TextAlign.Start)
                        // A comment without a created value is formatted from an empty string.
                        CommonText(text = FormatUtils().formatDate(comment.created ?: ""), color = colorResource(id = R.color.grey_99),
                            textAlign = androidx.compose.ui.text.style.TextAlign.Start)
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            },
        )
        // One scrolling list: the description, then the tab header, then the pager as a single
        // item. stickyHeader keeps the tabs pinned at the top once the description has scrolled
        // away.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(paddingValues),
        ) {
            if (novelOverall != null) {
                item { NovelDescription(novelOverall, scrollBehavior, listState, pagerState) }
            }
            stickyHeader { StickyTabHeaderContent(pagerState, scrollBehavior, coroutineScope, listState)() }
            item { with(PagerContent(pagerState, tabsView)) { invoke() } }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun NovelDescription(
        novelOverall: NovelDetailsDataResp,
        scrollBehavior: TopAppBarScrollBehavior,
        listState: LazyListState,
        pagerState: PagerState,
    ) {
        val coroutineScope = rememberCoroutineScope()
        val novel = novelOverall.novel
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // The cover is 120 by 170dp, and the info column beside it is fixed at the same
                // 170dp height so the two line up.
                LoadImage(novel.coverPage, modifier = Modifier.width(120.dp).height(170.dp))
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.height(170.dp)) {
                    NovelInfoCardLambda(novel, novel.authorName, novelOverall.authorInfo, this@NovelDetailsComposeActivity, novelOverall)(this)
                }
            }
            Card(
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.grey_f0f0f3)),
            ) {
                // The stats card gets the same list and pager states and scroll behaviour the tabs
                // use, together with its own coroutine scope.
                ReaderCommentRewardsContent(
                    novel.totalHits, scrollBehavior, coroutineScope, listState, pagerState,
                    novel.totalComments, this@NovelDetailsComposeActivity, novelOverall.totalRewards,
                )(this)
            }
            // A deal on offer can be claimed; the dialog confirms before claimDeal is sent.
            dealData.element.value?.let { deal ->
                Button(
                    onClick = {
                        dealId.value = deal.encodedDealId ?: ""
                        claimDealDialog.value = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(colorResource(id = R.color.green_custom1)),
                ) {
                    CommonText(text = stringResource(id = R.string.claim_deal), color = colorResource(id = R.color.white))
                }
            }
        }
    }

    /**
     * The collect toggle and the read button. Reading opens the bookmarked chapter when there is
     * one, else the first chapter of the list.
     */
    @Composable
    fun ReadButton(
        isCollected: Boolean,
        novelDetails: MutableState<NovelDetailsModel?>,
        chapterList: MutableState<ChapterListModel?>,
    ) {
        // Remembered so a recomposition keeps the toggled value; it starts from isCollected.
        val collected = remember { Ref.ObjectRef<MutableState<Boolean>>().apply { element = mutableStateOf(isCollected) } }
        val addState = mViewModel.addToCollectionResponse.collectAsStateWithLifecycle()
        val removeState = mViewModel.removeFromCollectionResponse.collectAsStateWithLifecycle()
        // When the caller passes a new isCollected, the local value is reset to match it.
        LaunchedEffect(isCollected) { InCollectionUpdater(collected, isCollected).run() }
        // Reruns when either collection response changes. The add response's message is shown when
        // present, otherwise the remove response's.
        LaunchedEffect(addState.value, removeState.value) {
            (addState.value ?: removeState.value)?.let { ToastUtils.showToast(it.message) }
            CollectionStateSync(collected, removeState, addState).run()
        }
        Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // The collect button is shown only to logged-in users, while the read button is always
            // shown.
            if (UserPrefs.isUserLogIn()) {
                Button(
                    onClick = ToggleCollectionAction(collected, this@NovelDetailsComposeActivity),
                    colors = ButtonDefaults.buttonColors(colorResource(id = R.color.grey_77)),
                ) {
                    CommonText(
                        text = stringResource(id = if (collected.element.value) R.string.remove_from_collection else R.string.collection),
                        color = colorResource(id = R.color.white), modifier = Modifier,
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
            }
            // Reading uses the details and chapter list held in the states at tap time. A tap
            // before the chapters have loaded ends at readNow's "Chapter not found." toast.
            Button(
                onClick = { readNow(novelDetails.value?.data, chapterList.value) },
                colors = ButtonDefaults.buttonColors(colorResource(id = R.color.default_color)),
            ) {
                CommonText(text = stringResource(id = R.string.read_now), color = colorResource(id = R.color.white), modifier = Modifier)
            }
        }
    }

    private fun readNow(resp: NovelDetailsDataResp?, chapterList: ChapterListModel?) {
        val chapters = chapterList?.data?.chapterList ?: emptyList()
        val bookmarked = bookmarkResponse.value?.data?.bookmark?.encodedChapterId
        // The bookmarked chapter's position, or 0 when nothing matches. For example, with chapters
        // [a, b, c] and bookmark b, index is 1. With no bookmark or an unknown one, indexOfFirst
        // gives -1 and index becomes 0.
        var index = chapters.indexOfFirst { it.encodedId == bookmarked }
        if (index < 0) index = 0
        // getOrNull gives null on an empty list instead of throwing, so an empty list or a first
        // chapter without an id reaches the toast.
        val chapterId = chapters.getOrNull(index)?.encodedId
        if (chapterId.isNullOrEmpty()) {
            ToastUtils.showToast("Chapter not found.")
            return
        }
        // The reading screen gets the cover, the title, the novel id (falling back to the intent's
        // novelId) and the chapter id. The chapter's list position is passed as novel_entry_point.
        startActivity(
            Intent(this, NovelReadingActivity::class.java).putExtras(
                bundleOf(
                    "cover_image" to resp?.novel?.coverPage,
                    "title" to resp?.novel?.title,
                    "title_id" to (resp?.novel?.encodedId ?: novelId),
                    "chapter_id" to chapterId,
                    "novel_entry_point" to index
                )
            )
        )
    }

    /** The comments tab's button: writing a comment happens on the novel's comments screen. */
    @Composable
    fun CommentButton() {
        // Only novel_id is passed, so when the activity was opened by uuid alone the comments
        // screen receives null.
        FloatingActionButton(
            onClick = {
                startActivity(Intent(this, CommentsComposeActivity::class.java).putExtras(bundleOf("novel_id" to novelId)))
            },
            containerColor = colorResource(id = R.color.default_color),
            modifier = Modifier.size(56.dp),
            content = NovelDetailsComposableSingletons.lambda2,
        )
    }

    /**
     * Returns at once when no novel is loaded. The title and the share text are joined on a
     * newline with nulls skipped: title "A" with share null gives "A", and both null give an empty
     * text. The chooser is always shown, titled with share_novel.
     */
    fun shareNovel(novelDetails: State<NovelDetails?>) {
        val novel = novelDetails.value ?: return
        val text = listOfNotNull(novel.title, novel.share).joinToString("\n")
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, novel.title)
                    .putExtra(Intent.EXTRA_TEXT, text),
                getString(R.string.share_novel)
            )
        )
    }

    /**
     * The report screen gets novelId as title_id, which is null when the activity was opened by
     * uuid alone, along with the logged-in user's id.
     */
    fun navigateToReport() {
        startActivity(
            Intent(this, ReportComposeActivity::class.java).putExtras(
                bundleOf("title_id" to novelId, "userId" to UserPrefs.userId, "type" to 1)
            )
        )
    }
}
