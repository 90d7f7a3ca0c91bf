/*
 * Loads the top supporters of one novel, identified by an id taken from the launching intent, and
 * shows them as a ranked list. onCreate asks the view model to fetch the data and then sets the
 * Compose content. SupportersScreen collects the response flow and, on a success status, appends
 * the supporters to the shared dataList state list, which SupportersContent draws row by row.
 * Separately, the view model's network state drives a progress dialog and a no-network toast.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.TopSupporters
import com.callazo.novel.data.model.TopSupportersModel
import com.callazo.novel.data.model.TopSupportersRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.newviewmodel.TopSupportersViewModel
import com.callazo.novel.util.FormatUtils
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import org.koin.android.ext.android.inject

class SupportersComposeActivity : BaseComposeActivity() {
    private val mViewModel: TopSupportersViewModel by inject()
    private var titleId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the intent has no extras, the safe call gives null and toString turns it into the
        // text "null", which is then sent as the id.
        titleId = intent.extras?.getString("novel_id", "").toString()
        // The fetch starts before any UI exists, and its result arrives later through the flow
        // that SupportersScreen collects.
        mViewModel.viewTopSupporters(TopSupportersRequest(titleId))
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) { SupportersScreen() }
            }
        }
    }

    @Composable
    fun SupportersScreen() {
        val topSupportersResponse =
            mViewModel.viewTopSupportersResponse.collectAsStateWithLifecycle()
        // Keyed on the response value, so the block runs again only when the flow emits a
        // different value, not on every recomposition.
        LaunchedEffect(topSupportersResponse.value) {
            val response = topSupportersResponse.value
            // The cast throws if the flow holds a non-null value of any other type.
            val topSupportersResponse = response as TopSupportersModel?
            ToastUtils.showToast(topSupportersResponse?.message)
            // The toast is shown whatever the outcome, but rows are added only when statusCode is
            // exactly "1000". A null data or null list adds nothing.
            if (topSupportersResponse?.statusCode == "1000") {
                topSupportersResponse.data?.let {
                        dataRespTopSupporters ->
                    val topSupporters = dataRespTopSupporters.topSupporters
                    dataList.addAll((topSupporters ?: emptyList()))
                }
            }
        }
        Scaffold(topBar = {}, content = {
            SupportersContent(paddingValues = it, dataList)
        })
    }

    /**
     * Shared state between SupportersScreen, which adds to it, and SupportersContent, which reads
     * it. Any change recomposes the list. Items are appended and never cleared here.
     */
    var dataList = mutableStateListOf<TopSupporters>()

    @Composable
    fun SupportersContent(paddingValues: PaddingValues, dataList: SnapshotStateList<TopSupporters>) {
        LazyColumn(
            Modifier
                .padding(paddingValues)
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The uuid is used as the item key, and LazyColumn requires keys to be unique within
            // the list.
            itemsIndexed(dataList, key = { index, data -> data.uuid }) { index, data ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The rank is the position plus one, so the first item shows "1".
                    CommonText(text = (index + 1).toString(), textAlign = TextAlign.Start, modifier = Modifier.requiredWidth(IntrinsicSize.Min))
                    Spacer(Modifier.width(16.dp))
                    LoadImage(url = data.profileImg, modifier = Modifier
                        .size(60.dp) // Set the size of the image holder
                        .clip(CircleShape))
                    Spacer(Modifier.width(16.dp))
                    // The weight lets the name take whatever width is left, which pushes the coin
                    // icon and the amount to the end of the row.
                    CommonText(text = data.username ?: "", textAlign = TextAlign.Start, modifier = Modifier.requiredWidth(IntrinsicSize.Min).weight(1.0f))
                    LoadImage(
                        painter = painterResource(id = R.drawable.ic_coin),
                        modifier = Modifier.size(20.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    // The amount arrives as a string. For example, "1500" becomes 1500 before
                    // formatting, while a non-numeric value or one outside Int range shows 0.
                    CommonText(text =  FormatUtils().formatNumberToDecimal(data.totalAmount?.toIntOrNull() ?: 0), color = colorResource(id = R.color.yellowish_orange), modifier = Modifier.requiredWidth(IntrinsicSize.Min))
                }
                HorizontalDividerWithSpacer(spacerHeight = 8.dp, modifier = Modifier.fillMaxWidth())
            }
        }
    }

    override fun initObservables() {
        // One dialog instance is created per call and reused for every state change.
        val dialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            when (it) {
                // LOADING shows the dialog. NO_NETWORK hides it and shows a toast. Every other
                // state just hides it.
                NetworkState.LOADING -> dialog.show()
                NetworkState.NO_NETWORK -> {
                    dialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> dialog.dismiss()
            }
        }
    }

    override fun removeObservables(){
        // Removes the network state observers registered with this activity as owner, including
        // the one added in initObservables.
        mViewModel.networkState.removeObservers(this)
    }
}
