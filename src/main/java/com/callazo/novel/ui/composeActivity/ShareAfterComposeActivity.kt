/*
 * Shows the screen that follows a finished chapter, with the novel's cover, title and author, a
 * button to support the author, share icons and a row of related books. onCreate reads the novel
 * id from the launching Intent and asks NovelViewModel for the novel's details before setting the
 * Compose content. ShareAfterContent then collects the view model's response flow and copies each
 * successful response into local state, which drives the whole layout. A separate LiveData
 * observer on the view model's network state shows or dismisses a progress dialog. The same novel
 * id is forwarded to SupportComposeActivity when the support button is tapped.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.ChapterDataResp
import com.callazo.novel.data.model.NovelDetails
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CollectionListView
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.ShareDialog
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import org.koin.android.ext.android.inject

/**
 * Activity whose content is built in Compose; the network-state observer is attached and removed
 * through the initObservables and removeObservables overrides.
 */
class ShareAfterComposeActivity : BaseComposeActivity() {

    /**
     * Supplied by Koin through a lazy delegate, so the view model is resolved on first use in
     * onCreate.
     */
    private val mViewModel: NovelViewModel by inject()
    /**
     * Set only from the "novel_id" extra and stays null when the Intent carries none.
     */
    private var novelId: String? = null
    private var showBottomSheet = mutableStateOf(false)
    private var chapterData: ChapterDataResp? = null

    /**
     * Wraps the content in a Scaffold so it is laid out below the shared TopBar.
     */
    @Composable
    private fun ShareAfterScreen() {
        // The padding values from the Scaffold keep the list from drawing under the top bar.
        Scaffold(topBar = { TopBar() }) { paddingValues ->
            ShareAfterContent(paddingValues = paddingValues)
        }
    }

    @Composable
    private fun ShareAfterContent(paddingValues: PaddingValues) {
        // collectAsStateWithLifecycle only collects while the activity is at least STARTED, and it
        // starts from the flow's current value, which may be null before any response arrives.
        val novelState = mViewModel.novelDetailsResponse.collectAsStateWithLifecycle()
        // Holds the last successful response, so a later failed response shows a toast but leaves
        // the already rendered details in place.
        val novelDetails = remember {
            mutableStateOf<NovelDetailsModel?>(null)
        }
        // Keyed on the response object, so the block runs again each time the flow emits a new
        // value, and a null value is ignored.
        LaunchedEffect(novelState.value){
            novelState.value?.let {
                // Only a status code of "1000" is accepted as data; any other code shows the
                // response's message instead.
                if (it.statusCode == "1000"){
                    novelDetails.value = it
                }else{
                    ToastUtils.showToast(it.message)
                }
            }
        }

        // Cover size with a 2:3 ratio: 210.dp / 3 * 2 gives a width of 140.dp.
        val heightDp: Dp = 210.dp
        val widthDp = heightDp/3*2
        LazyColumn(
            modifier = Modifier.padding(paddingValues = paddingValues),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // All the content sits in one lazy item, so the column scrolls as a whole rather than
            // recycling its parts.
            item {
                CommonText(text = stringResource(R.string.chapter_finished), style = MaterialTheme.typography.titleLarge)
                Spacer(modifier = Modifier.height(16.dp))
                // Every field below is read through safe calls, so until details arrive the cover
                // gets a null URL and the title and author show empty text.
                val novelDetailsDataResp = novelDetails.value?.data
                val image: String? = novelDetailsDataResp?.novel?.coverPage
                LoadImage(
                    imageUrl = image,
                    modifier = Modifier
                        .width(widthDp)
                        .height(heightDp)
                        .clip(shape = RoundedCornerShape(8.dp))
                )
                Spacer(modifier = Modifier.height(12.dp))
                val novelName = novelDetailsDataResp?.novel?.title ?: ""
                CommonText(text = novelName)
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    val authorName = novelDetailsDataResp?.novel?.authorName ?: ""
                    CommonText(text = authorName,modifier = Modifier.wrapContentWidth())
                    // The badge appears only when isSubscribed is exactly true; a null author info
                    // or flag hides it.
                    if (novelDetailsDataResp?.authorInfo?.isSubscribed == true){
                        LoadImage(painter = painterResource(id = R.drawable.ic_subscriber_badge),
                            modifier = Modifier
                                .padding(horizontal = 5.dp)
                                .size(20.dp)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                CommonText(text = stringResource(id = R.string.msg_like_support_rewards))
                Spacer(modifier = Modifier.height(16.dp))
                val title = stringResource(id = R.string.support_author)
                val style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold)
                val color = colorResource(id = R.color.white)
                // Because clickable comes before background and padding in the modifier chain, the
                // tap area covers the whole green button, padding included.
                CommonText(
                    text = title,
                    color = color,
                    style = style,
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable {
                            // The analytics event is sent before the support screen is started, on
                            // every tap.
                            AnalyticsEvents.sendSelectEvent("btn_click", "Donate")
                            // Forwards the novel id under the same "novel_id" key that this
                            // activity reads; the value can be null.
                            startActivity(
                                Intent(
                                    this@ShareAfterComposeActivity,
                                    SupportComposeActivity::class.java
                                ).putExtras(
                                    bundleOf("novel_id" to novelId)
                                )
                            )
                        }
                        .background(colorResource(id = R.color.green_custom1), RoundedCornerShape(8.dp))
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                CommonText(text = stringResource(id = R.string.recommend_to_friends))

                Spacer(modifier = Modifier.height(16.dp))
                // Each icon is 55.dp square; on the first three the 7.dp end padding sits inside
                // that size and inside the clickable area, so the gap after an icon also triggers
                // its share.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The number passed to share picks the target listed on share; a null novel
                    // still opens the share with an empty title.
                    Image(
                        painter = painterResource(id = R.drawable.ic_share_fb),
                        contentDescription = stringResource(id = R.string.content_desc),
                        modifier = Modifier
                            .clickable { share(novelDetailsDataResp?.novel, 1) }
                            .size(55.dp)
                            .padding(end = 7.dp)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_share_whats_app),
                        contentDescription = stringResource(id = R.string.content_desc),
                        modifier = Modifier
                            .clickable { share(novelDetailsDataResp?.novel, 2) }
                            .size(55.dp)
                            .padding(end = 7.dp)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_share_mail),
                        contentDescription = stringResource(id = R.string.content_desc),
                        modifier = Modifier
                            .clickable { share(novelDetailsDataResp?.novel, 3) }
                            .size(55.dp)
                            .padding(end = 7.dp)
                    )
                    // The last icon has no end padding and uses target 0, the share through any
                    // app.
                    Image(
                        painter = painterResource(id = R.drawable.ic_share_grey_rounded),
                        contentDescription = stringResource(id = R.string.content_desc),
                        modifier = Modifier.size(55.dp).clickable { share(novelDetailsDataResp?.novel, 0) }
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                CommonText(text = stringResource(id = R.string.you_may_like))
                Spacer(modifier = Modifier.height(12.dp))
                CommonText(
                    text = stringResource(id = R.string.close),
                    color = colorResource(id = R.color.grey_77),
                    modifier = Modifier.wrapContentWidth()
                )
                // The row and its spacer are emitted only when the list is non-null and non-empty.
                val novelRecommendedBooks = novelDetailsDataResp?.relatedBooks
                if (novelRecommendedBooks?.isNotEmpty() == true){
                    Spacer(modifier = Modifier.height(12.dp))
                    LazyRow(
                        state = rememberLazyListState(),
                        contentPadding = PaddingValues(horizontal = 16.dp)
                    ) {
                        // Reads the list again from state, with an empty list as fallback, for the
                        // items of the row.
                        val relatedBooks = novelDetails.value?.data?.relatedBooks ?: arrayListOf()
                        // Each book passes its encodedId so that CollectionListView can identify
                        // it; the index is not used.
                        itemsIndexed(relatedBooks) { _, book ->
                            CollectionListView(
                                book.coverPage,
                                book.title,
                                book.authorName,
                                this@ShareAfterComposeActivity,
                                encodedId = book.encodedId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the novel's title and share text: 0 through any app, 1 Facebook, 2 WhatsApp, 3 e-mail.
     */
    private fun share(novel: NovelDetails?, target: Int) =
        ShareDialog(this, novel?.title ?: "", listOfNotNull(novel?.title, novel?.share).joinToString("\n")).shareOn(target)

    /**
     * One progress dialog is created per call and is captured by the observer for the life of that
     * observation.
     */
    override fun initObservables() {
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) { networkState: NetworkState ->
            when (networkState) {
                // LOADING shows the dialog; every other state dismisses it, so it stays visible
                // only until the next state arrives.
                NetworkState.LOADING -> {
                    progressDialog.show()
                }

                // On NO_NETWORK the dialog is closed before the toast so that it does not stay up
                // over the message.
                NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> {
                    progressDialog.dismiss()
                }
            }
        }
    }

    private val tag = ShareAfterComposeActivity::class.java.simpleName

    /**
     * The details request is made before setContent, so the response flow may already hold a value
     * when the screen first composes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getStringExtra gives null when the key is absent, so novelId stays null either way when
        // no extras are present.
        if (intent.extras != null) {
            novelId = intent.getStringExtra("novel_id")
        }
        // orEmpty sends an empty title id instead of null when no id was passed.
        mViewModel.viewNovelDetails(NovelDetailsRequest(titleId = novelId.orEmpty()))

        setContent {
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    ShareAfterScreen()
                }
            }
        }
    }

    /**
     * Removes every observer this activity registered on networkState, including the one that
     * controls the progress dialog.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }
}
