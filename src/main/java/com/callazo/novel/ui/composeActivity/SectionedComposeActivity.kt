/*
 * Shows a paged list of novels for one section, with a sort-type dropdown and a switch between
 * one-column and two-column views. onCreate reads the section id, title, preloaded items and start
 * page from the intent, then sets content. In that content, an effect keyed on the page and the
 * sort key asks the view model for a page; its first run is skipped so the preloaded items show
 * instead. SectionedContent appends each successful response to dataList, clearing it first when
 * the page is 0, and a scroll listener raises the page near the end, which re-runs the fetch.
 * initObservables turns the view model's network state into a progress dialog and a no-network
 * toast.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.SectionModel
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.SectionViewModel
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.getKoinScope

class SectionedComposeActivity : BaseComposeActivity() {

    /**
     * Resolved from the Koin scope on first use, so it is only created once composition or
     * observers touch it.
     */
    private val mViewModel: SectionViewModel by lazy { getKoinScope().get() }

    /**
     * Page index sent with every request; raising it from the scroll listener, or resetting it on
     * a sort change, re-keys the fetch effect in onCreate.
     */
    private var page =mutableIntStateOf(0)
    /**
     * Makes the first run of the fetch effect a no-op, so the items passed in the intent are not
     * immediately refetched.
     */
    var isFirstTime = mutableStateOf(true)
    /**
     * Set once a successful response has an empty novel list; the scroll listener then stops
     * raising the page until a new sort key clears it.
     */
    var stopLoading = mutableStateOf(false)
    var dataList = mutableStateListOf<SectionInfo>()
    private var options by mutableStateOf<Map<String, String>>(LinkedHashMap())
    private var selectedOption by mutableStateOf("")
    /**
     * Sent as sorting_type; an option without a key gives an empty string here.
     */
    private var selectedKey by mutableStateOf("")
    /**
     * Key used by the last request, so the fetch effect can tell a sort change, which restarts
     * from page 0, from a plain page increase.
     */
    private var previousKey by mutableStateOf("")
    /**
     * Also serves as the view mode: the list icon means one column, any other value means two.
     */
    var rightIcon = mutableIntStateOf(R.drawable.ic_round_list_view)
    var sectionId = ""
    private var sectionTitle = ""
    /**
     * Items handed over in the intent, shown before any request is made.
     */
    private var sectionData: ArrayList<SectionInfo>? = null


    @Composable
    private fun SectionedContent(paddingValues: PaddingValues){
        val sectionPaginationResponse = mViewModel.sectionPaginationResponse.collectAsStateWithLifecycle()
        LaunchedEffect(sectionPaginationResponse.value) {
            // Status code "1000" is treated as success; any other response only shows its message
            // as a toast and leaves the list unchanged.
            if ((sectionPaginationResponse.value as? SectionModel)?.statusCode == "1000") {
                if ((sectionPaginationResponse.value as? SectionModel)?.data?.novelList.isNullOrEmpty()) {
                    //Stop calling Api
                    stopLoading.value = true
                }

                // Page 0 means a fresh result set (first load or new sort), so old items are
                // dropped; later pages are appended.
                if (page.intValue == 0) {
                    dataList.clear()
                }
                dataList.addAll((sectionPaginationResponse.value as? SectionModel)?.data?.novelList ?: ArrayList<SectionInfo>())
            } else {
                ToastUtils.showToast((sectionPaginationResponse.value as? SectionModel)?.message)
            }
        }
        val listState = rememberLazyListState()
        // Derived from the icon, so changeView switching the icon also switches the column count
        // on recomposition.
        val spanCount =  if(rightIcon.intValue == R.drawable.ic_round_list_view) 1 else 2
        LaunchedEffect(listState) {
            // Emits each time the last visible index changes; collectLatest drops handling of a
            // stale index when a newer one arrives.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collectLatest { lastVisibleItemIndex ->
                    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    // Check if the user has scrolled to the end of the list
                    val threshold = (if(rightIcon.intValue == R.drawable.ic_round_list_view) dataList.size else (dataList.size/2)) - 1
                    if (lastVisibleItem != null && lastVisibleItemIndex != null && lastVisibleItemIndex >= threshold) {
                        if(!stopLoading.value){
                            // Raising the page changes a key of the fetch effect in onCreate,
                            // which sends the request for the next page.
                            page.intValue += 1
                        }
                    }
                }
        }
        Column(
            modifier = Modifier
                .padding(top = paddingValues.calculateTopPadding()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            SectionedFilter()
            CommonHorizontalDivider( color = colorResource( R.color.grey_f5), thickness = 1.dp)
            NovelListView(PaddingValues(0.dp), dataList, spanCount, state = listState, activity = this@SectionedComposeActivity)
        }
    }

    /**
     * Flips between the two icons; spanCount and the scroll threshold both read this value.
     */
    fun changeView() {
        if(rightIcon.intValue == R.drawable.ic_round_list_view){
            rightIcon.intValue = R.drawable.ic_round_grid_view
        } else{
            rightIcon.intValue = R.drawable.ic_round_list_view
        }
    }

    @Composable
    fun SectionedFilter() {
        // The dropdown entries come from this local value read from MasterConfigObj, not from the
        // activity's options field.
        val options = MasterConfigObj.getConfigSortingType()
        val expanded = remember { mutableStateOf(false) }

        val rowHeight = remember { mutableStateOf(0.dp) }
        val pressOffset = remember { mutableStateOf(DpOffset.Zero) }

        val density = LocalDensity.current
        this.options = LinkedHashMap()

        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable {
                        expanded.value = true
                    }
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // Remember the measured row height for the press offset
                        rowHeight.value = with(density) { placeable.height.toDp() }
                        layout(placeable.width, placeable.height) {
                            placeable.placeRelative(0, 0)
                        }
                    }
                    .pointerInput(true) {
                        // A tap also records where it landed, using the horizontal position and
                        // the measured row height.
                        detectTapGestures(onTap = { offset ->
                            expanded.value = true
                            pressOffset.value = DpOffset(offset.x.toDp(), rowHeight.value)
                        })
                    }
            ) {
                Image(
                    painterResource(R.drawable.ic_filter_default_24),
                    contentDescription = "Filter")
                CommonText(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    text = if (selectedOption.length == 0) stringResource(R.string.sorting) else selectedOption,
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp),
                    textAlign = TextAlign.Start
                )
            }

            if (expanded.value) {
                DropdownMenu(
                    expanded = true,
                    onDismissRequest = { expanded.value = false }
                ) {
                    // Each entry shows its name; picking one stores its name for the label and its
                    // key for the next request.
                    options?.forEach { selectedOptionVal ->
                        DropdownMenuItem(
                            text = {
                                CommonText(text = selectedOptionVal.name.toString(), style = MaterialTheme.typography.labelMedium)
                            },
                            onClick = {
                                selectedOption = selectedOptionVal.name ?: ""
                                selectedKey = selectedOptionVal.key ?: ""
                                expanded.value = false
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }


    @Composable
    fun SectionedScreen() {
        // Runs once when the screen enters composition and replaces the list with the preloaded
        // items, if any were passed.
        LaunchedEffect(key1 = Unit) {
            if (sectionData.isNullOrEmpty().not()) {
                dataList.clear()
                dataList.addAll(sectionData as ArrayList<SectionInfo>)
            }
        }

        Scaffold(
            topBar = {
                TopBar(
                    sectionTitle,
                    modifier = Modifier.height(50.dp).padding(6.dp),
                    icon = painterResource(rightIcon.intValue),
                    onIconClick = {changeView()}
                )
            },
            content = { paddingValues ->
                SectionedContent(paddingValues)
            }
        )
    }

    override fun initObservables() {
        // One dialog is created per call and reused: LOADING shows it, NO_NETWORK hides it and
        // shows a toast, and every other state just hides it.
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this, Observer {
            when (it) {
                NetworkState.LOADING -> progressDialog.show()
                NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> progressDialog.dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras, sectionId and the title stay empty, sectionData stays null and page
        // stays 0.
        intent.extras?.apply {
            sectionId = getString("section_id", "")
            sectionTitle = getString("section_title", "")
            // From API 33 the typed overload is used; older versions fall back to the untyped
            // call.
            sectionData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (intent?.getParcelableArrayListExtra("section_data", SectionInfo::class.java))
            } else {
                intent?.getParcelableArrayListExtra("section_data")
            }
            page.intValue = intent.getIntExtra("section_page", 0)
        }
        setContent {
            // Re-runs whenever the page or the selected sort key changes.
            LaunchedEffect(page.intValue, selectedKey) {
                if (isFirstTime.value) {
                    isFirstTime.value = false
                    return@LaunchedEffect
                }
                // A new sort key restarts from the first page and allows loading again, so the
                // page-0 response clears the old list.
                if (previousKey != selectedKey) {
                    page.intValue = 0
                    stopLoading.value = false
                }
                mViewModel.getSectionedNovel(
                    SectionRequest(page.intValue, sectionId = sectionId, sorting_type = selectedKey)
                )
                // Recorded after the request, so the next run sees a change only if the user picks
                // a different key.
                previousKey = selectedKey
            }
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    SectionedScreen()
                }
            }
        }
    }
    /**
     * Detaches every observer this activity registered on the network state, including the dialog
     * observer from initObservables.
     */
    override  fun removeObservables() = mViewModel.networkState.removeObservers(this)
}
