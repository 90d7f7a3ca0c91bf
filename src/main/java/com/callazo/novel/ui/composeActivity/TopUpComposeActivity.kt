/*
 * Shows the coin balance, the coin packages and the terms, and turns the buy button into a store
 * purchase. onCreate asks the view model for the list once. TopUpScreen collects topUpList and
 * copies a successful response into local state, which the cards, the selection and buy all read.
 * The chosen package is kept only as a list index, and buy looks it up again in that same data. A
 * separate LiveData, networkState, shows and hides a progress dialog that initObservables creates.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.ProgressDialogs
import app.menu.DenominationAction
import app.prefs.UserPrefs
import com.android.billingclient.api.BillingClient
import com.callazo.novel.R
import com.callazo.novel.data.model.TopUpDataResp
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.NovelApplication
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.viewmodel.TopUpViewModel
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.inject

/**
 * Buy coins: lists the coin packages from the server and starts the store purchase of the chosen
 * one. The purchase itself is finished by the billing helper once the store reports it.
 */
class TopUpComposeActivity : BaseComposeActivity() {

    /**
     * Supplied by Koin, so the same injected instance serves the list request, the screen and the
     * network-state observer.
     */
    val mViewModel: TopUpViewModel by inject()
    /**
     * Assigned in initObservables just before the observer that shows and dismisses it is
     * registered, so the observer never sees it unset.
     */
    private lateinit var progressDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is requested before setContent, so the screen's first composition may already
        // find a response waiting in topUpList.
        mViewModel.handleEvent(DenominationAction.GetDenominationListAction)
        setContent {
            NovelplusandroidTheme {
                Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
                    TopUpScreen()
                }
            }
        }
    }

    @Composable
    fun TopUpScreen() {
        // Null until the view model has a response; the effect below ignores that case.
        val topUpResponse = mViewModel.topUpList.collectAsStateWithLifecycle()
        // Holds the last successful data. A failed response only shows a toast, so the packages
        // already shown stay in place.
        val data = remember { mutableStateOf<TopUpDataResp?>(null) }
        // The index defaults to 0, so the first card is marked as chosen before any tap.
        val selected = remember { mutableIntStateOf(0) }
        // Keyed on the response value, so the effect runs once for each new response object rather
        // than on every recomposition.
        LaunchedEffect(topUpResponse.value) {
            val resp = topUpResponse.value ?: return@LaunchedEffect
            // Only the status "1000" is read as data. Any other status shows the server's message
            // and leaves the previous data in place.
            if (resp.statusCode == "1000") {
                data.value = resp.data
            } else {
                ToastUtils.showToast(resp.message)
            }
        }
        Scaffold(topBar = { TopBar(getString(R.string.topUp)) }) { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .background(colorResource(id = R.color.grey_f0f0f3))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(painter = painterResource(R.drawable.ic_novelplus_coin), contentDescription = null)
                        // Read from the preferences each time this item composes; a purchase does
                        // not by itself change what is shown here.
                        CommonText(text = UserPrefs.walletAmount.toString(), modifier = Modifier.padding(horizontal = 8.dp))
                    }
                }
                // With no data yet, the list is empty and only the balance row, the button and the
                // terms show. The index given to each card is what selected stores.
                itemsIndexed(data.value?.denominationList ?: mutableListOf()) { index, info ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selected.intValue = index },
                        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white)),
                        border = if (selected.intValue == index) BorderStroke(2.dp, colorResource(R.color.default_color)) else null
                    ) {
                        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(R.drawable.ic_coins),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                            // weight(1f) lets the amount column take the free width, which pushes
                            // the cost to the right edge.
                            Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
                                CommonText(text = info.coinsAmount ?: "", textAlign = TextAlign.Start)
                                // Bonus and promotion lines show only when the package has them.
                                listOfNotNull(info.bonusAmount, info.promoBonus, info.extraMessages)
                                    .filter { it.isNotEmpty() }
                                    .forEach {
                                        CommonText(text = it, color = colorResource(R.color.grey_99), textAlign = TextAlign.Start)
                                    }
                            }
                            // Drawn as an empty string when the package has no cost.
                            CommonText(text = info.coinsCosts ?: "", textAlign = TextAlign.End, modifier = Modifier)
                        }
                    }
                }
                item {
                    // Passes the current data and index at click time, so a tap always buys the
                    // package whose card is outlined.
                    Button(
                        onClick = { buy(data.value, selected.intValue) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.green_custom1)),
                        content = TopUpComposableSingletons.lambda1
                    )
                    // Adds a small gap between the button and the terms lines.
                    Spacer(modifier = Modifier.padding(4.dp))
                }
                // Each terms line from the response is drawn as its own grey text row; with no
                // data there are none.
                items(data.value?.termsConditions ?: emptyList()) {
                    CommonText(text = it, color = colorResource(R.color.grey_99), textAlign = TextAlign.Start)
                }
            }
        }
    }

    /**
     * Starts the store purchase of the chosen package under the session the server gave with the
     * list.
     */
    private fun buy(data: TopUpDataResp?, index: Int) {
        // Does nothing when no list has loaded or the index is outside it. For example, with the
        // default index 0 and an empty list, getOrNull gives null and buy returns.
        val info = data?.denominationList?.getOrNull(index) ?: return
        // The sessionId comes from the list response, not from the package, so every package
        // bought from one list goes out under the same session.
        val code = (application as NovelApplication).billingClientHelper
            .launchBillingFlow(this, info.productId ?: "", data.sessionId ?: "")
        // Only the response code from starting the flow is checked here. Any code other than OK
        // shows a generic error, and the flow's outcome arrives later through the billing helper.
        if (code != BillingClient.BillingResponseCode.OK) {
            ToastUtils.showToast(R.string.something_went_wrong)
        }
    }

    override fun initObservables() {
        // Created once per initObservables call, before the observer below can call it.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        // LOADING shows the dialog. NO_NETWORK dismisses it and shows a no-connection toast. Every
        // other state only dismisses it.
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

    override fun removeObservables() {
        // Removes every networkState observer registered with this activity as owner, including
        // the one added in initObservables.
        mViewModel.networkState.removeObservers(this)
    }
}
