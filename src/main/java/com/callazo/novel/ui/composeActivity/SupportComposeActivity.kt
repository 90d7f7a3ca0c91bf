/*
 * Runs the screen where a reader picks a reward and sends it to a novel's author. onCreate reads
 * the novel id, asks NovelDetailViewModel for the novel details and the reward list, and then sets
 * the Compose content. SupportContent turns the reward flow into pager pages of GiftItem cells,
 * and tapping a cell writes the activity-level selected and selectedAmt states. The submit button
 * hands the author holder to SupportAmountSubmitAction, and each new supportAuthor result goes to
 * handleSupportResult, which may raise the three-second gif overlay. Separately, initObservables
 * maps the view model's network state onto a progress dialog, which removeObservables stops
 * observing.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.model.RewardInfo
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.viewmodel.NovelDetailViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.prefs.UserPrefs

class SupportComposeActivity : BaseComposeActivity() {

    val mViewModel: NovelDetailViewModel by viewModel()
    private lateinit var progressDialog: Dialog
    var novelId: String? = null
    /**
     * Holds the encodedId of the tapped reward, or an empty string when nothing is chosen.
     * GiftItem compares against it to decide the highlight.
     */
    var selected = mutableStateOf("")
    /**
     * Holds the ncoins text of the same tapped reward, so it always changes together with
     * selected.
     */
    var selectedAmt = mutableStateOf("")
    /**
     * Overlay plays whatever gif this holds while showAnimation is true.
     */
    var gifUrl = mutableStateOf("")
    var showAnimation = mutableStateOf(false)
    /**
     * Read from UserPrefs once, when the activity is constructed, and shown in the bottom bar.
     */
    val walletAmt = mutableIntStateOf(UserPrefs.walletAmount)

    @Composable
    fun GiftItem(info: RewardInfo?) {
        // A null info never matches, because a null encodedId is not equal to the empty string.
        val isSelected = selected.value == info?.encodedId
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .clickable {
                    selected.value = info?.encodedId ?: ""
                    selectedAmt.value = info?.ncoins ?: ""
                }
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = if (isSelected) colorResource(id = R.color.default_color) else Color.Black,
                    shape = RectangleShape
                )
                .padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The animated gif replaces the static icon while the gift is selected
            LoadImage(
                if (isSelected || info == null) null else info.iconUrl,
                gifUrl = if (isSelected) info?.gifUrl else null,
                modifier = Modifier.width(50.dp).height(50.dp),
            )
            // ncoins is already text, so it is shown as it stands, or as an empty string when info
            // is null.
            CommonText(
                text = info?.ncoins ?: "",
                color = colorResource(id = R.color.default_color),
                modifier = Modifier.wrapContentWidth().padding(vertical = 20.dp)
            )
        }
    }

    @Composable
    private fun SupportContent(paddingValues: PaddingValues) {
        val context = LocalContext.current
        val novelDetails by mViewModel.novelDetailsResponse.collectAsStateWithLifecycle()
        val rewardInfoList by mViewModel.rewardInfoList.collectAsStateWithLifecycle()
        val supportAuthor = mViewModel.supportAuthor.collectAsStateWithLifecycle()
        mViewModel.commentResponse.collectAsStateWithLifecycle()
        var size by remember { mutableIntStateOf(1) }
        val rewardList = remember { mutableStateListOf<RewardInfo>() }
        val giftPages = remember { mutableStateListOf<List<RewardInfo>?>(null) }
        var loading by remember { mutableStateOf(false) }
        // The holder is remembered once and its value is overwritten on every recomposition. The
        // submit action therefore keeps one reference that always sees the latest author info.
        val authorInfo = remember { Ref.ObjectRef<MutableState<AuthorDetails?>>().apply { element = mutableStateOf(null) } }
        authorInfo.element.value = novelDetails?.data?.authorInfo
        val unlock = remember { mutableStateOf(false) }
        val informationInput = remember { mutableStateOf("") }
        // Runs for each new non-null result: stops loading, shows the server message and, on
        // success, the new balance, the comment and the animation.
        LaunchedEffect(supportAuthor.value) {
            // A null result is skipped. The effect only reruns when a value that is not equal to
            // the last one arrives.
            supportAuthor.value?.let {
                loading = false
                handleSupportResult(supportAuthor, context, this@SupportComposeActivity, unlock, informationInput)
            }
        }
        LaunchedEffect(rewardInfoList) {
            rewardList.clear()
            rewardInfoList?.data?.rewardDenominations?.let { rewardList.addAll(it) }
            // The page count follows the number of denominations. For example, 6 rewards give 6
            // pages, a list without denominations gives 0, and no response yet gives 1.
            size = when {
                rewardInfoList != null -> {
                    rewardInfoList!!.data?.rewardDenominations?.size ?: 0
                }

                else -> 1
            }
        }
        val pagerState = rememberPagerState(pageCount = { size })
        // Builds one page renderer per page, and every one of them draws its chunk through
        // SupportGift.
        val list = List<@Composable (List<RewardInfo>) -> Unit>(size) {
            { items -> SupportGift(items) }
        }
        // Splits the rewards evenly over the pager's pages
        LaunchedEffect(size, rewardList.size) {
            giftPages.clear()
            if (size > 0 && rewardList.isNotEmpty()) {
                giftPages.addAll(rewardList.chunked((rewardList.size + size - 1) / size))
            }
        }
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .padding(top = 16.dp)
                .fillMaxWidth()
        ) {
            item {
                HorizontalPager(state = pagerState) { page ->
                    val items = giftPages.getOrNull(page)
                    // giftPages starts as a single null entry and is refilled only after
                    // composition. Because of that, a page can briefly have no chunk or outrun
                    // list, and both checks skip drawing it.
                    if (items != null && page < list.size) {
                        list[page](items)
                    }
                }
            }
            item {
                // authorInfo is passed as the shared holder, not its current value, so a later
                // click reads the author loaded afterwards.
                Button(onClick = SupportAmountSubmitAction(this@SupportComposeActivity, authorInfo), content = SupportComposableSingletons.lambda1)
            }
        }
        // The overlay is drawn after the list in the same scope. Its zIndex and empty click
        // handler keep taps from reaching the gifts underneath.
        if (showAnimation.value) {
            Overlay()
            // The effect starts when the overlay enters composition and is cancelled if it leaves
            // early. Each new display therefore waits its own 3000 ms before clearing the flag.
            LaunchedEffect(true) {
                delay(3000)
                showAnimation.value = false
            }
        }
    }

    @Composable
    private fun SupportGift(list: List<RewardInfo>) {
        LazyColumn(
            modifier = Modifier
                .height(310.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // Every reward in the page's chunk becomes one GiftItem, stacked vertically in a
            // column of fixed height.
            items(list) { item ->
                GiftItem(item)
            }
        }
    }

    @Composable
    fun SupportScreen() {
        // The top bar shows the donate title, the bottom bar shows the balance and recharge
        // button, and the body receives the scaffold padding.
        Scaffold(
            topBar = {
                TopBar(title = getString(R.string.donate))
            }, bottomBar = {
                bottomScaffold()
            }) { paddingValues ->
            SupportContent(paddingValues)
        }
    }

    @Composable
    private fun bottomScaffold() {
        HorizontalDividerWithSpacer(thickness = 0.dp, modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp))
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_coin),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )
            // walletAmt is state, so the shown balance recomposes whenever its intValue is
            // changed.
            CommonText(
                text = walletAmt.intValue.toString(),
                color = colorResource(id = R.color.black),
                style = TextStyle(fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.roboto_bold))),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )
            // The weighted spacer takes the free width, which pushes the recharge button to the
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            // Logs a select event, then opens the top-up screen on top of this one.
            Button(
                onClick = {
                    AnalyticsEvents.sendSelectEvent("btn_click", "Recharge")
                    startActivity(Intent(this@SupportComposeActivity, TopUpComposeActivity::class.java))
                },
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 12.dp, vertical = 2.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.green_custom1))
            ) {
                Text(text = "Recharge")
            }
        }
    }

    private fun showProgressDialog(show: Boolean) {
        // progressDialog is lateinit and is only assigned in initObservables. It hides rather than
        // dismisses, and does nothing once the activity is finishing or destroyed.
        progressDialog.apply {
            if (!isFinishing && !isDestroyed) {
                if (show) show() else hide()
            }
        }
    }

    @Composable
    fun Overlay() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .zIndex(1f)
                .clickable {}, // Intercept clicks
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .padding(4.dp)
                    .wrapContentSize()
                    .background(Color.Transparent),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only the gif is loaded here; no static icon is passed.
                LoadImage(gifUrl = gifUrl.value, modifier = Modifier.width(144.dp).height(144.dp))
            }
        }
    }

    override fun initObservables() {
        // The dialog is created here with empty title and message. Any use of progressDialog
        // before this point would throw.
        progressDialog = ProgressDialogs.progressDialog(this@SupportComposeActivity, "", "")
        // Observed with this activity as the lifecycle owner, so updates arrive only while the
        // activity is started.
        mViewModel.networkState.observe(this@SupportComposeActivity) { state ->
            when (state) {

                NetworkState.LOADING -> {
                    progressDialog.show()
                }

                NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    // The dialog is dismissed before the no-connection toast is shown.
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> {

                    // Every other state, including success and failure, only closes the dialog.
                    progressDialog.dismiss()
                }
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The novel id is read only when extras exist. Without them it stays null and is sent to
        // the view model as an empty string.
        if(intent.extras!=null){
            novelId = intent.getStringExtra("novel_id")
        }
        mViewModel.viewNovelDetails(NovelDetailsRequest(novelId?:""))
        // Both requests start before setContent, and the screen picks up their results through the
        // collected flows.
        mViewModel.getRewardList()
        setContent {
            NovelplusandroidTheme {
                SupportScreen()
            }
        }
    }

    override fun removeObservables() {
        // Removes every observer this activity registered on networkState, which undoes the single
        // observe call in initObservables.
        mViewModel.networkState.removeObservers(this@SupportComposeActivity)
    }
}
