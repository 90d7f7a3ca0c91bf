/*
 * Shows the user's reward balance, the novels that earned the most rewards, and a paged reward
 * history in a Compose screen backed by MyRewardsViewModel. Control runs in a loop: onCreate
 * requests the page held in page, and the view model's myRewardsResponse flow delivers the result.
 * RewardsScreen then copies that result into rewardData and dataList, and scrolling the history to
 * its end raises page, which issues the next request. The activity owns page and dataList, so
 * history keeps accumulating across pages while the composables only read it. A separate LiveData
 * observer on networkState shows or hides a progress dialog and reports lost connectivity.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.model.MyRewardsDataResp
import com.callazo.novel.data.model.MyRewardsModel
import com.callazo.novel.data.model.MyRewardsRequest
import com.callazo.novel.data.model.TransactionHistory
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CollectionListView
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.viewmodel.MyRewardsViewModel
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject

/**
 * Short name for the observable list type that holds history rows; changes to it make any
 * composable reading it recompose.
 */
typealias ItemList = SnapshotStateList<TransactionHistory>
/**
 * Screen activity whose Compose content is set in onCreate and whose network-state observer is
 * registered and removed through the initObservables and removeObservables overrides.
 */
class RewardsComposeActivity : BaseComposeActivity() {
    // Koin resolves this lazily on first access, so the view model is obtained when onCreate's
    // effect or the observer first touches it.
    internal val mViewModel: MyRewardsViewModel by inject()
    // Assigned in initObservables just before the observer that shows and dismisses it is
    // registered, and used nowhere else.
    private lateinit var progressDialog: Dialog
    private var tag = RewardsComposeActivity::class.java.simpleName
    // Zero-based page index sent in MyRewardsRequest; it starts at 0 and is only changed by the
    // scroll listener's increment. Each new value makes onCreate's effect fetch that page.
    val page: MutableIntState = mutableIntStateOf(0)
    // Holds every history row loaded so far. A page-0 response clears it, and each later page's
    // rows are appended, so it grows by one page's rows per successful response.
    val dataList: ItemList = mutableStateListOf()
    // Turns each myRewardsResponse emission into screen state and lays out the top bar and
    // content. rewardData keeps only the latest response's summary fields, while history rows
    // accumulate in dataList. rewardData is remembered, so it survives recomposition but not
    // removal of this composable.
    @Composable
    internal fun RewardsScreen() {
        val response = mViewModel.myRewardsResponse.collectAsStateWithLifecycle()
        val rewardData: MutableState<MyRewardsDataResp?> = remember {
            mutableStateOf(null)
        }

        // Runs again whenever the collected value changes to one not equal to the previous,
        // cancelling any earlier run; an emission equal to the last one does not re-trigger it.
        LaunchedEffect(response.value) {
            // "1000" is the status code this screen treats as success, and only then are the data
            // fields read.
            val result = response.value as MyRewardsModel?
            if (result != null && result.statusCode == "1000") {
                rewardData.value = result.data as MyRewardsDataResp?
                if (page.intValue == 0) {
                    dataList.clear()
                }
                // A null data object or null history adds nothing. The list size then stays
                // unchanged, which keeps the scroll listener from requesting another page.
                dataList.addAll((result.data as MyRewardsDataResp?)?.history ?: ArrayList())
            } else {
                // Any other outcome, including a null response value, hands result's message to
                // the toast helper; with a null result that message is null.
                ToastUtils.showToast(result?.message)
            }
        }

        // The Scaffold's inner padding is forwarded so the content starts below the top bar.
        Scaffold(
            topBar = {
                TopBar(title = this@RewardsComposeActivity.getString(R.string.my_rewards))
            }
        ) { paddingValues ->
            RewardsContent(paddingValues, rewardData.value)
        }
    }

    // Draws three stacked sections from resp and dataList: the balance, a horizontal card of top
    // reward novels, and a vertical card of history rows. resp is null until the first successful
    // response; the balance is then blank and the novels card shows its empty text.
    @Composable
    private fun RewardsContent(paddingValues: PaddingValues, resp: MyRewardsDataResp?) {
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(colorResource(R.color.grey_f0f0f3)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coin Balance
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.grey_f0f0f3))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Empty until a successful response supplies rewardBalance.
                CommonText(
                    text = resp?.rewardBalance ?: "",
                    color = colorResource(R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
                CommonText(
                    text = stringResource(R.string.reward_points),
                    color = colorResource(R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            CommonText(
                text = stringResource(R.string.top_reward_novels),
                color = colorResource(R.color.grey_99),
                style = TextStyle(fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            )

            // Top reward novels
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp),
                colors = CardDefaults.cardColors(containerColor = colorResource(R.color.grey_f0f0f3)),
                elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
            ) {
                // A null resp, a null list or an empty list all show the no-content text instead
                // of the row.
                if (!resp?.topRewardNovel.isNullOrEmpty()) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        contentPadding = PaddingValues(horizontal = 16.dp)
                    ) {
                        // Each tile shows the cover, title and total reward. Tapping it opens
                        // NovelDetailsComposeActivity with the novel's uuid under the "novel_uuid"
                        // extra. The ArrayList fallback only satisfies the nullable type, since
                        // the check above already excludes null.
                        itemsIndexed(resp?.topRewardNovel ?: ArrayList()) { index, item ->
                            CollectionListView(
                                imageUrl = item.coverImage,
                                title = item.novelTitle,
                                authorName = null,
                                context = this@RewardsComposeActivity,
                                encodedId = item.novelTitleUuid,
                                clickAction = { startActivity(Intent(this@RewardsComposeActivity, NovelDetailsComposeActivity::class.java).putExtra("novel_uuid", item.novelTitleUuid)) },
                                description = item.totalReward.toString()
                            )
                        }
                    }
                } else {
                    CommonText(
                        text = stringResource(R.string.you_have_no_published_content),
                        color = colorResource(R.color.grey_77),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                    )
                }
            }

            CommonText(
                text = stringResource(R.string.rewards),
                color = colorResource(R.color.grey_99),
                style = TextStyle(fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            )

            // Rewards history list
            val listState = rememberLazyListState()
            // Load the next page once the last item becomes visible
            LaunchedEffect(listState) {
                // List size when page was last raised; page is raised again only after the list grows.
                var sizeAtLastRequest = 0
                // snapshotFlow emits again only when the last visible index changes, and
                // collectLatest drops an unfinished check when a newer index arrives. The effect
                // is keyed on the remembered listState, so it starts once and keeps running while
                // this composable stays in the composition.
                snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                    .collectLatest { lastVisibleIndex ->
                        val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                        val lastIndex = dataList.size - 1
                        // Requests the next page when the last visible row reaches or passes
                        // the final loaded item and rows were added since the previous request.
                        // With 10 items, lastIndex is 9, so showing row 9 raises page from 0 to 1.
                        // lastIndex > 0 means a list of zero or one item never triggers a load.
                        if (lastVisibleItem != null && lastVisibleIndex != null && lastVisibleIndex >= lastIndex && lastIndex > 0 && dataList.size > sizeAtLastRequest) {
                            // Recording the size before raising page means a repeat emission at
                            // the same end position cannot raise page twice before the requested
                            // rows arrive.
                            sizeAtLastRequest = dataList.size
                            // This increment is the only trigger for the next fetch: onCreate's
                            // LaunchedEffect is keyed on this value and calls myRewards with it.
                            page.intValue += 1
                        }
                    }
            }
            // The history card uses the listState watched above. Its LazyColumn exists only once
            // dataList has rows, so the listener sees no visible items until then.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp),
                colors = CardDefaults.cardColors(containerColor = colorResource(R.color.grey_f0f0f3)),
                elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
            ) {
                if (dataList.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        state = listState
                    ) {
                        if (dataList.isNotEmpty()) {
                            // Each row puts the title and date on the left and a coin icon with
                            // the amount on the right, followed by a divider. A null title, date
                            // or amount shows as empty text.
                            itemsIndexed(dataList) { index, item ->

                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth().padding(vertical = 4.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {

                                    Column(
                                        modifier = Modifier
                                            .padding(vertical = 2.dp)
                                            .weight(1f),
                                        verticalArrangement = Arrangement.Center
                                    ) {
                                        CommonText(
                                            text = item.title ?: "",
                                            color = colorResource(R.color.black_3a3a3c),
                                            style = TextStyle(
                                                fontSize = 16.sp,
                                                fontFamily = FontFamily(Font(R.font.roboto_bold))
                                            ),
                                            textAlign = TextAlign.Start,
                                            modifier = Modifier.padding(vertical = 2.dp)
                                        )

                                        CommonText(
                                            text = item.date ?: "",
                                            color = colorResource(R.color.grey_99),
                                            style = TextStyle(
                                                fontSize = 12.sp,
                                                fontFamily = FontFamily(Font(R.font.roboto_regular))
                                            ),
                                            textAlign = TextAlign.Start,
                                            modifier = Modifier.padding(vertical = 4.dp)
                                        )
                                    }


                                    // The text column and this spacer both have weight 1f, so they
                                    // split the width left after the icon and amount evenly;
                                    // titles get at most half of that space.
                                    Spacer(modifier = Modifier.weight(1f))
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_coins) ,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(horizontal = 8.dp)
                                            .size(16.dp)
                                    )
                                    CommonText(
                                        text = (item.amount ?: ""),
                                        color = colorResource(R.color.black),
                                        style = TextStyle(
                                            fontSize = 16.sp,
                                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                                        ),
                                        textAlign = TextAlign.End,
                                        modifier = Modifier.fillMaxHeight().wrapContentWidth()
                                    )
                                }
                                HorizontalDividerWithSpacer(
                                    spacerHeight = 4.dp,
                                    modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp)
                                )
                            }
                        }
                    }
                } else {
                    // Shown both before the first page arrives and when the loaded history is
                    // empty.
                    CommonText(
                        text = stringResource(R.string.no_result_found),
                        color = colorResource(R.color.grey_77),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                    )
                }
            }
        }
    }

    // Creates the progress dialog, then observes networkState with this activity as lifecycle
    // owner, so updates arrive only while the activity is started and stop once it is destroyed.
    // LOADING shows the dialog, and NO_NETWORK hides it and shows a no-internet toast. Every other
    // state just hides it.
    override fun initObservables() {
        // Built before the observer is registered, because the observer's first delivery may
        // already show or dismiss it.
        progressDialog=ProgressDialogs.progressDialog(this,"","")
        mViewModel.networkState.observe(this) {
            if(it==NetworkState.LOADING)
            {
                progressDialog.show()

            }
            else if(it== NetworkState.NO_NETWORK)
            {
                    progressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)

            }

            else {
                progressDialog.dismiss()
            }
        } }

    // Sets the Compose content: the app theme wraps a full-width Surface that hosts RewardsScreen,
    // alongside the effect that drives page requests.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Runs on first composition with page 0 and again each time page changes, cancelling
            // the previous effect coroutine if it is still active. Reading page.intValue as the
            // key also makes this root scope recompose on each change.
            LaunchedEffect(page.intValue) {
                mViewModel.myRewards(MyRewardsRequest(page.intValue))
            }
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    RewardsScreen()
                }
            }
        }
    }

    // Removes every observer this activity registered on networkState, undoing initObservables.
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }
}
