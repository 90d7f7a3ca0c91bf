/*
 * Shows a premium-subscription screen whose banner text, benefit list and footer come from the
 * view model's subscription response, with a purchase button wired to the application's billing
 * helper. onCreate reads billing readiness into enablePurchase, asks the view model to fetch
 * subscription info, then sets the Compose content. SubscriptionScreen collects that response,
 * copies its fields into remembered state and hands them down to SubscriptionContent, TopBar and
 * BottomContent. SubscribeButton reads the shared enablePurchase state and the helper's monthly
 * price flow. Logged-in users start the billing lookup from the button, and everyone else is sent
 * to the login screen.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.callazo.novel.R
import com.callazo.novel.data.model.SubscriptionSectionItem
import com.callazo.novel.ui.activity.NovelApplication
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.newviewmodel.AccountViewModel4
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.prefs.UserPrefs

class SubscriptionComposeActivity: BaseComposeActivity() {
    /**
     * Injected through Koin. SubscriptionScreen collects from this same instance, and it is also
     * passed into SubscriptionContent.
     */
    private val viewModel: AccountViewModel4 by inject()
    private val tag = SubscriptionComposeActivity::class.java.simpleName
    /**
     * Compose state kept on the activity rather than remembered in a composable. In the shown code
     * only initBilling writes it, so the button's enabled flag reflects billing readiness as read
     * in onCreate.
     */
    private val enablePurchase = mutableStateOf(false)

    @Composable
    private fun TopBar(subscriptionTitle: String, subscriptionText: String) {
        // The owner can be null, and then the back icon's click does nothing.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
            contentAlignment = Alignment.Center) {
            // zIndex lifts the icon above the banner Image. That Image is declared later in the
            // same Box and would otherwise draw over the icon.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 15.dp, top = 15.dp
                    )
                    .size(25.dp)
                    .zIndex(5f)
                    .clickable {
                        backDispatcher?.onBackPressedDispatcher?.onBackPressed()
                    },
                tint = Color.White
            )
            // Crop scales the banner to cover the whole 150dp box and trims whatever overflows.
            Image(
                painter = painterResource(id = R.drawable.banner_premium),
                contentDescription = "Banner premium",
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Centred over the banner, so the title and billing text sit on top of the image.
            Column(modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = 20.dp)) {
                CommonText(
                    text = subscriptionTitle,
                    color = colorResource(id = R.color.white).copy(alpha = 0.8f),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 20.sp
                    ), modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                )
                CommonText(
                    text = subscriptionText,
                    color = colorResource(id = R.color.white).copy(alpha = 0.8f),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 12.sp
                    ), modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                )
            }

        }
    }

    @Composable
    private fun SubscribeButton(modifier: Modifier) {
        // Collection follows the lifecycle and stops while the activity is below STARTED. Each new
        // price recomposes the button label.
        var pricePerMonth = (application as NovelApplication).billingClientHelper.pricePerMonth.collectAsStateWithLifecycle()
        // Reading the state value here makes the button recompose whenever enablePurchase changes.
        val enable = enablePurchase.value
        Button(onClick = {
            when {
                // The login check runs at click time, not at composition, so it uses the current
                // login state.
                UserPrefs.isUserLogIn() -> {
                    // Runs in the activity's lifecycleScope, so the lookup is tied to this
                    // activity and is cancelled in onDestroy.
                    lifecycleScope.launch {
                        (application as NovelApplication).billingClientHelper.getSubsSkuDetails(
                            this@SubscriptionComposeActivity
                        )
                    }
                }
                else -> {
                    // Not logged in: a toast explains the need to log in, and the login selection
                    // screen is opened on top of this one.
                    displayToast(this@SubscriptionComposeActivity.getString(R.string.login_subscribe))
                    startActivity(
                        Intent(
                            this@SubscriptionComposeActivity,
                            LoginSelectionComposeActivity::class.java
                        )
                    )
                }
            }
        },
            modifier=modifier,
            enabled = enable,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(
                id = R.color.green_custom1)
            ),
        ) {
            // The collected monthly price is passed as the format argument of the subs_amt_my
            // string.
            CommonText(
                text = stringResource(R.string.subs_amt_my, pricePerMonth.value),
                color = colorResource(id = R.color.white), modifier = Modifier
                    .wrapContentHeight(),
                style = TextStyle(
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.roboto_bold)),
            )
            )
        }
    }

    @Composable
    private fun BottomContent(extraInfo: String) {
        // Used as the Scaffold bottom bar, so the footer stays pinned below the scrolling list.
        Column(modifier = Modifier.fillMaxWidth(). background(colorResource(id = R.color.grey_f0)).padding(vertical = 8.dp)) {
            CommonText(
                text = extraInfo,
                color = Color.Black,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 9.sp
                ), modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp)
            )
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)) {
                // Opens ArticleComposeActivity with request 1. The terms link below opens the same
                // activity with 0, so only this extra tells the two links apart.
                CommonText(
                    text = stringResource(R.string.privacy_policy),
                    color = Color.Black,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 9.sp
                    ),
                    modifier = Modifier
                        .width(IntrinsicSize.Min)
                        .weight(1f)
                        .clickable { startActivity(Intent(this@SubscriptionComposeActivity, ArticleComposeActivity::class.java)
                            .putExtra("request", 1)) }
                )
                // The separator only takes its intrinsic width. The two weighted links split the
                // remaining row width equally.
                CommonText(
                    text = "|",
                    color = Color.Black,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 9.sp
                    ), modifier = Modifier.width(IntrinsicSize.Min).wrapContentWidth()
                )
                CommonText(
                    text = stringResource(R.string.terms_of_use),
                    color = Color.Black,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 9.sp
                    ), modifier = Modifier
                        .width(IntrinsicSize.Min)
                        .weight(1f)
                        .clickable { startActivity(Intent(this@SubscriptionComposeActivity, ArticleComposeActivity::class.java)
                            .putExtra("request", 0))}
                )
            }
        }
    }

    /**
     * No observers are registered here. The subscription response is collected inside
     * SubscriptionScreen instead.
     */
    override fun initObservables() {}

    override fun removeObservables() {}

    @Composable
    fun SubscriptionScreen() {
        // Each new response recomposes the screen and restarts the LaunchedEffect below, which is
        // keyed on this value.
        val subscriptionInfoResponse by viewModel.subscriptionInfoResponse.collectAsStateWithLifecycle()
        // These states start empty or null, so the banner, footer and list render blank until a
        // matching response arrives.
        val subscriptionTitle =  remember { mutableStateOf("") }
        val subscriptionText =  remember { mutableStateOf("") }
        val extraInfo =  remember { mutableStateOf("") }
        val subscriptionSectionItem = remember { mutableStateOf<SubscriptionSectionItem?>(null) }
        // Copy the subscription details into the screen state once a successful response arrives
        LaunchedEffect(subscriptionInfoResponse) {
            // Only a response whose statusCode is "1000" is copied. A null response or any other
            // code leaves the previously shown values unchanged.
            if (subscriptionInfoResponse != null && subscriptionInfoResponse?.statusCode == "1000") {
                // Unlike the text fields, a missing section stays null. SubscriptionContent then
                // builds no benefit rows.
                subscriptionSectionItem.value = subscriptionInfoResponse?.data?.subscriptionInfo?.section
                subscriptionText.value = subscriptionInfoResponse?.data?.subscriptionInfo?.billingInfo?:""
                subscriptionTitle.value = subscriptionInfoResponse?.data?.subscriptionInfo?.title?:""
                extraInfo.value = subscriptionInfoResponse?.data?.subscriptionInfo?.extraInfo?:""
            }
        }
        // topBar is left empty because TopBar is drawn inside the content column together with the
        // list.
        Scaffold(
            topBar = {},
            bottomBar = {
                BottomContent(extraInfo = extraInfo.value)
            },
        ) { paddingValues ->
            SubscriptionContent(
                paddingValues = paddingValues,
                item = subscriptionSectionItem.value,
                viewModel = viewModel,
                subscriptionText = subscriptionText.value,
                subscriptionTitle = subscriptionTitle.value
            )
        }
    }

    /**
     * Takes a one-time snapshot of the helper's readiness. Nothing in the shown code refreshes it
     * later.
     */
    private fun initBilling() {
        enablePurchase.value = (application as NovelApplication).billingClientHelper.isBillingReady()
    }

    @Composable
    fun SubscriptionContent(paddingValues: PaddingValues, item: SubscriptionSectionItem?, viewModel: AccountViewModel4, subscriptionText: String, subscriptionTitle: String) {
        Column(
            modifier = Modifier
        ) {
            TopBar(subscriptionTitle = subscriptionTitle, subscriptionText = subscriptionText)
            // Stacks the benefit list and the subscribe button in one Box, so the button can
            // overlay the top of the list.
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // The spacing is computed but not applied to the list
                Arrangement.spacedBy(10.dp)
                // The Scaffold padding keeps the last rows clear of the bottom bar.
                LazyColumn(
                    modifier = Modifier.padding(paddingValues),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null section or null heading list gives an empty list, so no rows are
                    // emitted.
                    var heading = item?.heading?: ArrayList()
                    // Each heading index produces a block of header text, image, title and line.
                    // The image and line lists are read at the same index, so they are treated as
                    // parallel to heading.
                    itemsIndexed(heading) {index, title ->
                        CommonText(
                            text = stringResource(R.string.here_is_what_you_get),
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp
                            ), modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 32.dp)
                        )
                        // A null image list passes a null url to LoadImage.
                        LoadImage(
                            url = item?.image?.get(index),
                            modifier = Modifier
                                .width(100.dp)
                                .height(100.dp),
                            placeholderType = 2
                        )
                        CommonText(
                            text = title,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp
                            )
                        )
                        // A null line list shows an empty line instead.
                        var line = item?.line?.get(index) ?: ""
                        CommonText(
                            text = line,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                // Drawn after the LazyColumn in the same Box, so the button sits above the list at
                // its top edge.
                SubscribeButton(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 36.dp, vertical = 2.dp)
                    .align(Alignment.TopCenter)
                    .graphicsLayer {
                        // translationY is in pixels, not dp, so the button moves up 75 px toward
                        // the banner. On a density-3 screen that is 25dp; on a density-2 screen it
                        // is 37.5dp.
                        translationY = -75f
                    })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the first composition already sees the readiness value.
        initBilling()
        // Only starts the request. The result reaches the UI through subscriptionInfoResponse,
        // which SubscriptionScreen collects.
        viewModel.getSubscription()
        setContent {
            NovelplusandroidTheme{
                Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
                    SubscriptionScreen()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any billing lookup still running from the subscribe button once the activity is
        // destroyed.
        lifecycleScope.cancel()
    }
}
