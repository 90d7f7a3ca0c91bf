/*
 * Shows a wallet screen: the coin balance, a card that opens the top-up screen, and a paged list
 * of past transactions. A LaunchedEffect in onCreate asks the view model for the page held in page
 * whenever that number changes. WalletScreen watches the view model's response flow, keeps the
 * balance data and appends each page's history to dataList. WalletContent draws both and, once the
 * list is scrolled to its last row, increments page, which starts the next request.
 * initObservables links a progress dialog and a no-network toast to the view model's network
 * state, and removeObservables detaches that observer.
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
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.callazo.novel.data.model.MyWalletDataResp
import com.callazo.novel.data.model.MyWalletModel
import com.callazo.novel.data.model.MyWalletRequest
import com.callazo.novel.data.model.TransactionHistory
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.viewmodel.MyWalletViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject

/**
 * Paging state is kept in fields rather than in remember, so the composables and the scroll effect
 * share one page counter and one list. Both start over only when a new activity instance is made.
 */
class WalletComposeActivity : BaseComposeActivity() {

    /**
     * Koin's inject delegate resolves the view model lazily, on first use.
     */
    val mViewModel: MyWalletViewModel by inject()
    private var tag: String = WalletComposeActivity::class.java.simpleName
    private lateinit var progressDialog: Dialog
    /**
     * Zero-based page number. Every change of its value starts a request from the LaunchedEffect
     * in onCreate.
     */
    var page = mutableIntStateOf(0)
    /**
     * Rows from all pages loaded so far, in arrival order. It is a snapshot list, so adding rows
     * recomposes the LazyColumn.
     */
    var dataList = mutableStateListOf<TransactionHistory?>()
    /**
     * List size at which the last page request was made. It starts at -1, a size a list never has,
     * so the first check in the scroll effect can pass.
     */
    private var requestedAtSize = -1

    @Composable
    fun WalletScreen() {
        // The flow is collected only while the activity's lifecycle is at least STARTED.
        val myWalletResponse = mViewModel.myWalletResponse.collectAsStateWithLifecycle()
        // Holds the last successful wallet data. It stays null until a response with the success
        // code arrives, so the balance text is empty at first.
        val data = remember { mutableStateOf<MyWalletDataResp?>(null) }

        // Keyed on the response value, so the block runs again only when a response unequal to the
        // previous one comes in.
        LaunchedEffect(myWalletResponse.value) {
            val resp = myWalletResponse.value as MyWalletModel?
            if (resp?.statusCode == "1000") {
                val myWalletData = resp?.data as MyWalletDataResp?
                data.value = myWalletData
                // A page-0 response replaces the list instead of adding to it, so fetching the
                // first page again does not duplicate rows.
                if (page.intValue == 0) {
                    dataList.clear()
                }
                // A missing history adds nothing, and dataList.size stays the same, so the scroll
                // check will not ask for another page at that size.
                dataList.addAll(myWalletData?.history ?: mutableListOf())
            } else {
                ToastUtils.showToast(resp?.message)
            }
        }
        // The top bar shows the my_wallet string, and the Scaffold's padding is passed on so the
        // content starts below the bar.
        Scaffold(
            topBar = { TopBar(getString(R.string.my_wallet)) }
        ) { paddingValues ->
            WalletContent(paddingValues, data.value)
        }
    }

    @Composable
    private fun WalletContent(paddingValues: PaddingValues, resp: MyWalletDataResp?) {
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(colorResource(id = R.color.grey_f0f0f3)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.grey_f0f0f3))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_novelplus_coin),
                    contentDescription = null,
                    modifier = Modifier.height(IntrinsicSize.Min),
                )

                Column(
                    modifier = Modifier.wrapContentSize().padding(vertical = 4.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Falls back to an empty string while no wallet data has loaded.
                    CommonText(
                        text = resp?.walletBalance ?: "",
                        style = TextStyle(
                            fontSize = 24.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold)),
                        ),
                        modifier = Modifier.padding(horizontal = 8.dp),
                    )
                }
            }

            // The same colours and elevation are used by both the recharge card and the history
            // card.
            val cardColors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.grey_f0f0f3),
            )
            val cardElevation = CardDefaults.cardElevation(
                defaultElevation = 10.dp
            )
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                colors = cardColors,
                elevation = cardElevation
            ) {

                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_wallet),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 4.dp, vertical = 10.dp).size(50.dp)
                    )

                    Column(
                        modifier = Modifier.wrapContentSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {

                        CommonText(
                            text = stringResource(R.string.recharge_your_wallet_now),
                            color = colorResource(R.color.black_3a3a3c),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_bold)),
                            ),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.padding(horizontal = 2.dp),
                        )

                        CommonText(
                            text = stringResource(R.string.we_use_ncoins_for_send_and_receive_rewards),
                            color = colorResource(R.color.black_3a3a3c),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                            ),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.padding(horizontal = 2.dp),
                        )
                    }
                }

                // Logs a select event, then opens TopUpComposeActivity on top of this screen.
                Button(
                    onClick = {
                        AnalyticsEvents.sendSelectEvent("btn_click", "Recharge")
                        startActivity(Intent(this@WalletComposeActivity, TopUpComposeActivity::class.java))
                    },
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 2.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.green_custom1)
                    )
                ) {
                    CommonText(
                        text = stringResource(R.string.recharge),
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold)),
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(5.dp)
                    )
                }
            }

            // Remembered, so scroll position and layout info survive recomposition. The paging
            // effect below reads its visible items.
            val listState = rememberLazyListState()
            // Loads the next page once the list is scrolled to its last item
            LaunchedEffect(listState) {
                // snapshotFlow emits only when the index of the last visible row changes, not on
                // every scroll frame.
                snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                    .collectLatest { lastVisibleIndex ->
                    val total = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    // Index of the final loaded row. It is -1 when dataList is empty.
                    val lastIndex = dataList.size - 1
                    if (total != null && lastVisibleIndex != null) {
                        if (lastVisibleIndex >= lastIndex) {
                            // lastIndex > 0 needs at least two rows, and the size check allows one
                            // request per list size. Example: with 10 rows, reaching index 9 sets
                            // requestedAtSize to 10 and page from 0 to 1. If page 1 returns no
                            // rows, the size stays 10 and further scrolling asks for nothing more.
                            if (lastIndex > 0 && dataList.size != requestedAtSize) {
                                requestedAtSize = dataList.size
                                page.intValue++
                            }
                        }
                    }
                }
            }

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                colors = cardColors,
                elevation = cardElevation
            ) {
                // The LazyColumn sits inside a Card in a Column, with no height limit set on it
                // here.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), state = listState
                ) {
                    if (dataList.isNotEmpty()) {
                        // The index is ignored. Each nullable item shows empty text for any
                        // missing field.
                        itemsIndexed(dataList) { _, item ->
                            Row(
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(
                                    modifier = Modifier
                                        .padding(vertical = 2.dp)
                                        .weight(1f),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    CommonText(
                                        text = item?.title ?: "",
                                        color = colorResource(R.color.black),
                                        style = TextStyle(
                                            fontSize = 16.sp,
                                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                                        ),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.padding(vertical = 2.dp),
                                    )

                                    CommonText(
                                        text = item?.desc ?: "",
                                        color = colorResource(R.color.grey_99),
                                        style = TextStyle(
                                            fontSize = 12.sp,
                                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                                        ),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.padding(vertical = 2.dp),
                                    )

                                    CommonText(
                                        text = item?.date ?: "",
                                        color = colorResource(R.color.grey_99),
                                        style = TextStyle(
                                            fontSize = 12.sp,
                                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                                        ),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.padding(vertical = 0.dp),
                                    )
                                }
                                // The text column and this spacer both have weight 1f, so they
                                // share the width left after the coin icon and the amount equally.
                                Spacer(modifier = Modifier.weight(1f))
                                Image(
                                    painter = painterResource(R.drawable.ic_coins),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp)
                                        .size(16.dp)
                                )

                                // The amount is shown as the string from the item, with no
                                // formatting applied here.
                                CommonText(
                                    text = item?.amount ?: "",
                                    color = colorResource(R.color.black),
                                    style = TextStyle(
                                        fontSize = 16.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                    ),
                                    textAlign = TextAlign.End,
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .wrapContentWidth(),
                                )
                            }
                            // A 4dp divider follows every row, the last one included.
                            HorizontalDividerWithSpacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 0.dp),
                                thickness = 4.dp
                            )
                        }
                    } else {
                        // While dataList is empty, this single item is the only row. Its index 0
                        // is at least lastIndex of -1, but lastIndex > 0 fails, so no page request
                        // is made.
                        item {
                            NoInternetScreen()
                        }
                    }
                }
            }

        }
    }

    /** Shown in place of the history while there is none to list. */
    @Composable
    private fun NoInternetScreen() {
        CommonText(
            text = stringResource(R.string.no_internet_connection),
            color = colorResource(R.color.grey_99),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }

    override fun initObservables() {

        // A new dialog with empty title and message is built each time this method runs. The
        // observer below shows and hides it.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            // While loading, the dialog stays up. It is closed for any other state, and the
            // no-network state also shows a toast.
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

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContent {
            // Placed at the root of setContent and keyed on page, so it fires once for page 0 on
            // first composition and again each time the scroll effect increments page.
            LaunchedEffect(page.intValue) {
                mViewModel.myWallet(MyWalletRequest(page = page.intValue))
            }
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
                    // WalletScreen reads the view model's response flow, while the request above
                    // reads the page counter, so requesting and displaying are driven by separate
                    // effects.
                    WalletScreen()
                }
            }
        }
    }

    override fun removeObservables() {
        // Removes only the observers registered with this activity as lifecycle owner, which
        // includes the one added in initObservables.
        mViewModel.networkState.removeObservers(this)
    }

}
