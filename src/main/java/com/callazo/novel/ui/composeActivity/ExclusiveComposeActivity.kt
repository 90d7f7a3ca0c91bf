/*
 * Shows a paged list of exclusive novels with a sort filter and a list/grid toggle. The effect in
 * onCreate, keyed on page and selectedKey, asks the view model for one page. ExclusiveContent
 * collects the response and either clears dataList and refills it or appends to it. Its scroll
 * watcher raises page near the end of the list, which starts the effect again. Choosing a sort
 * changes selectedKey, and the effect then resets page to 0. initObservables drives a progress
 * dialog from the view model's network state.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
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
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.model.ExclusiveNovelModel
import com.callazo.novel.data.model.ExclusiveNovelRequest
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.ExclusiveNovelViewModel
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.inject

class ExclusiveComposeActivity : BaseComposeActivity() {

    /**
     * Injected through Koin; results come back through its exclusiveNovelResponse flow, and
     * loading status comes through its networkState LiveData.
     */
    private val mViewModel: ExclusiveNovelViewModel by inject()

    /**
     * Holds the drawable shown as the top bar action and also serves as the layout flag: the list
     * icon means one column, any other icon means two.
     */
    val rightIcon = mutableIntStateOf(R.drawable.ic_round_list_view)
    /**
     * The sort key sent with every request; previousKey holds the key of the last request so the
     * fetch effect can tell when the sort changed.
     */
    var selectedKey by mutableStateOf("")
    var previousKey by mutableStateOf("")

    /**
     * Zero-based page index; writing it restarts the fetch effect in onCreate, while dataList
     * keeps the novels loaded across all pages so far.
     */
    val page = mutableIntStateOf(0)
    val dataList = mutableStateListOf<NovelInfo>()

    @Composable
    private fun ExclusiveContent(paddingValues: PaddingValues) {
        val data by mViewModel.exclusiveNovelResponse.collectAsStateWithLifecycle()

        // Runs for each new response value; only a statusCode of "1000" takes the append path, and
        // any other response goes to the toast branch.
        LaunchedEffect(data) {
            val apiResponse = data as ExclusiveNovelModel?
            if (apiResponse?.statusCode == "1000") {
                // Page 0 means a first load or a new sort, so existing rows are replaced rather
                // than appended to.
                if (page.intValue == 0) {
                    dataList.clear()
                }
                // A missing novelList appends nothing, leaving the current rows as they are.
                val newData = apiResponse.data?.novelList ?: arrayListOf()
                dataList.addAll(newData)
            } else {
                ToastUtils.showToast(apiResponse?.message)
            }
        }

        val lazyListState = rememberLazyListState()

        // Recomputed on each recomposition, so flipping rightIcon switches the column count right
        // away.
        val spanCount = if (rightIcon.intValue == R.drawable.ic_round_list_view) 1 else 2

        // Request the next page once the last visible item reaches the end of the loaded list
        LaunchedEffect(lazyListState) {
            // snapshotFlow emits only when the last visible index changes, not on every scroll
            // pixel.
            snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collect { lastVisibleIndex ->
                    val lastVisibleItem = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()
                    // The threshold halves the item count in grid mode, using integer division;
                    // for example, 10 items give index 9 in list mode and index 4 in grid mode.
                    val lastTotalItem = if (rightIcon.intValue == R.drawable.ic_round_list_view) {
                        dataList.size
                    } else {
                        (dataList.size.div(2))
                    }.minus(1)
                    // An empty list shows only its "no result" row, so no page is requested until
                    // the first load fills it.
                    if (lastVisibleItem != null && dataList.isNotEmpty() && lastVisibleIndex != null && lastVisibleIndex >= lastTotalItem) {
                        // Raising page restarts the onCreate effect, which requests this next page
                        // with the current sort key.
                        page.intValue += 1
                    }
                }
        }

        Column(modifier = Modifier.padding(top = paddingValues.calculateTopPadding())) {
            // The sort filter row sits above a divider and the novel list.
            ExclusiveFilter()
            CommonHorizontalDivider(color = colorResource(R.color.grey_f5), thickness = 1.dp)
            NovelListView(
                PaddingValues(0.dp),
                dataList,
                spanCount,
                null,
                lazyListState,
                this@ExclusiveComposeActivity
            )
        }
    }

    /**
     * Swaps between the two icons; because spanCount is derived from the icon, this also switches
     * between list and grid layout.
     */
    fun changeView() {
        if (rightIcon.intValue == R.drawable.ic_round_list_view) {
            rightIcon.intValue = R.drawable.ic_round_grid_view
        } else {
            rightIcon.intValue = R.drawable.ic_round_list_view
        }
    }

    private var options by mutableStateOf<Map<String, String>>(LinkedHashMap())
    /**
     * Label shown in the filter row; while it is empty, the localized "sorting" string is shown
     * instead.
     */
    private var selectedOption by mutableStateOf("")

    @Composable
    fun ExclusiveFilter() {
        // Sort entries from the master config; a null result leaves the dropdown with no items.
        val configSortingType = MasterConfigObj.getConfigSortingType()

        var expanded by remember { mutableStateOf(false) }
        var rowHeight by remember { mutableStateOf(0.dp) }
        var pressOffset by remember { mutableStateOf(DpOffset.Zero) }
        var itemHeight by remember { mutableStateOf(0.dp) }

        val density = LocalDensity.current

        options = mutableMapOf()
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable { expanded = true }
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // Records the measured row height in dp so the tap handler can pair it
                        // with the tap's x position when it builds pressOffset.
                        rowHeight = with(density) { placeable.height.toDp() }
                        layout(placeable.width, placeable.height) {
                            placeable.place(0, 0)
                        }
                    }
                    .pointerInput(true) {
                        detectTapGestures(
                            onTap = { offset ->
                                expanded = true
                                pressOffset = DpOffset(offset.x.toDp(), rowHeight)
                            }
                        )
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_filter_default_24),
                    contentDescription = "Filter"
                )
                CommonText(
                    text = if (selectedOption.isEmpty()) stringResource(R.string.sorting) else selectedOption,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            if (expanded) {
                // Composed only while expanded; a dismiss request, such as a tap outside the menu,
                // closes it.
                DropdownMenu(
                    expanded = true,
                    onDismissRequest = { expanded = false }
                ) {
                    // Picking an entry sets both the label and selectedKey, and the new key
                    // restarts the fetch effect from page 0; a null name or key is stored as an
                    // empty string.
                    configSortingType?.forEachIndexed { _, selection ->
                        DropdownMenuItem(
                            text = {
                                CommonText(
                                    text = selection.name.toString(),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            },
                            onClick = {
                                selectedOption = selection.name ?: ""
                                selectedKey = selection.key ?: ""
                                expanded = false
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun ExclusiveScreen() {
        // The action icon reflects rightIcon, and tapping it calls changeView.
        Scaffold(
            topBar = {
                TopBar(
                    title = stringResource(R.string.exclusive),
                    actionIcon = painterResource(rightIcon.value),
                    onActionClick = { changeView() },
                    modifier = Modifier
                        .height(50.dp)
                        .padding(6.dp)
                )
            },
            content = { paddingValues ->
                ExclusiveContent(paddingValues)
            }
        )
    }

    override fun initObservables() {
        // One dialog is created per call and shared by the observer: LOADING shows it, NO_NETWORK
        // dismisses it and shows a toast, and every other state dismisses it.
        val dialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            when (it) {
                NetworkState.LOADING -> {
                    dialog.show()
                }

                NetworkState.NO_NETWORK -> {
                    dialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }

                else -> {
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {

            // Restarts whenever page or selectedKey changes. For example, at page 3 with key A,
            // choosing key B makes previousKey differ, so page becomes 0, the request is sent for
            // (0, B), and previousKey becomes B.
            LaunchedEffect(page.intValue, selectedKey) {
                if (previousKey != selectedKey) {
                    page.intValue = 0
                }

                // Only the request is sent here; the result reaches the screen through the view
                // model's exclusiveNovelResponse, which ExclusiveContent collects.
                mViewModel.getExclusiveNovel(ExclusiveNovelRequest(page.intValue, selectedKey))
                previousKey = selectedKey
            }

            NovelplusandroidTheme {
                Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
                    ExclusiveScreen()
                }
            }
        }
    }

    /**
     * Removes the networkState observers that initObservables registered for this activity.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }

}
