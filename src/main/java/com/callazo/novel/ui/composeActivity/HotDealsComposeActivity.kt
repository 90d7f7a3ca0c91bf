/*
 * Shows a hot deals screen: a cropped banner with a caption, then one row per SectionInfo, or
 * NoDeals when the list is empty. The list starts with the section data passed in the launching
 * Intent. It is replaced whenever the view model's dealResponse yields a response with status code
 * "1000"; any other response only toasts its message. A "claimed_deal" string posted on EventBus
 * calls getMyDeals, whose result comes back through dealResponse. The view model's networkState
 * shows a progress dialog while loading and dismisses it otherwise, adding a toast when there is
 * no network.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.MyDealsDataResp
import com.callazo.novel.data.model.MyDealsModel
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.CommonToolbar
import com.callazo.novel.ui.common.ListItem
import com.callazo.novel.ui.common.NoDeals
import com.callazo.novel.ui.newviewmodel.PromotionViewModel
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoinScope

class HotDealsComposeActivity : BaseComposeActivity() {

    /**
     * Resolved from the Koin scope on first access; the synchronized lazy means concurrent first
     * reads share one instance.
     */
    private val mViewModel: PromotionViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<PromotionViewModel>(qualifier = null, parameters = null)
    }

    /**
     * Being a snapshot state list, clear and addAll on it make the LazyColumn recompose with the
     * new rows.
     */
    val dataList = mutableStateListOf<SectionInfo>()

    private var sectionId: String = ""
    private var sectionData: java.util.ArrayList<SectionInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.extras != null) {
            sectionId = intent.extras!!.getString("section_id", "")
            // The typed getParcelableArrayListExtra overload exists only from API 33, so older
            // devices use the untyped form.
            sectionData = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableArrayListExtra(
                    "section_data",
                    SectionInfo::class.java
                )
            } else {
                intent.getParcelableArrayListExtra("section_data")
            }
            // The home's section data shows until a claim brings the server's list, which replaces it.
            dataList.addAll(sectionData ?: mutableListOf())
        }

        setContent {
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    HotDealsScreen()
                }
            }
        }

    }

    /**
     * Each row hands the item to ListItem with this activity as context and pageType 3.
     */
    @Composable
    fun ExclusiveList(item: SectionInfo) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ListItem(item, context = this@HotDealsComposeActivity, pageType = 3)
        }
    }

    @Composable
    fun HotDealsScreen() {
        // The toolbar gets an empty title and zero expanded height, and its scaffold padding is
        // passed to the content.
        Scaffold(
            topBar = {
                CommonToolbar(context = LocalContext.current, "", expandedHeight = 0.dp)
            },
            content = { paddingValues ->
                HotDealsContent(paddingValues)
            }
        )

    }

    @Composable
    private fun HotDealsContent(paddingValues: PaddingValues) {
        // Banner height keeps a 16:9 ratio of the screen width
        val heightDp = (LocalConfiguration.current.screenWidthDp) / 16 * 9

        val dealResponse = mViewModel.dealResponse.collectAsStateWithLifecycle()
        // The block reruns each time the collected value changes, and also once on first
        // composition with the current value.
        LaunchedEffect(key1 = dealResponse.value, block = {
            val response = dealResponse.value as MyDealsModel?
            if (response != null && response.statusCode == "1000") {
                // Clearing first makes the server list replace the intent data instead of
                // appending to it; a null data or dealData leaves the list empty, so NoDeals
                // shows.
                dataList.clear()
                val list =
                    (response.data as MyDealsDataResp?)?.dealData
                        ?: arrayListOf()
                dataList.addAll(list)
            } else {
                ToastUtils.showToast(response?.message)
            }
        })
        val listState = rememberLazyListState()
        // Only the scaffold's top padding is applied; the bottom inset is not.
        LazyColumn(
            modifier = Modifier.padding(top = paddingValues.calculateTopPadding()),
            state = listState

        ) {

            // Banner and divider form one leading item, so they scroll away with the rows.
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(heightDp.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.banner_top_deals),
                        contentDescription = "Banner Deals",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    CommonText(
                        text = stringResource(id = R.string.hot_deals_desc),
                        color = colorResource(id = R.color.white).copy(0.8f),
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 20.sp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(
                                Alignment.CenterStart
                            )
                            .padding(horizontal = 20.dp)
                    )
                }
                CommonHorizontalDivider(colorResource(id = R.color.grey_f5), 1.dp)

            }

            // Reading dataList here lets the choice between rows and NoDeals follow every change
            // to the list.
            if (dataList.isNotEmpty()) {
                itemsIndexed(dataList) { _, item ->
                    ExclusiveList(item)
                }
            } else {
                item {
                    NoDeals()
                }
            }


        }
    }


    override fun initObservables() {
        // One dialog is built per call and reused by the observer for every state change.
        val progressDialog: Dialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            // Every state other than LOADING and NO_NETWORK just dismisses the dialog.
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
     * Removes every networkState observer tied to this activity as lifecycle owner.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity returns to the foreground, but unregistering happens
        // only in onDestroy; EventBus throws on a second register of the same subscriber, hence
        // the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    /**
     * Delivered on the main thread, so the view model call starts from the UI thread; any string
     * other than "claimed_deal" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        if (event == "claimed_deal") {
            mViewModel.getMyDeals()
        }
    }
}
