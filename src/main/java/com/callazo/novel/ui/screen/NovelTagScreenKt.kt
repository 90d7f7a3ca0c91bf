/*
 * Builds a Compose screen where the user collects up to ten tags for a novel, either by typing one
 * or by picking from search results, and returns them to the previous screen. Three top-level
 * state holders are shared by every function here: searchInput holds the field text, tagList holds
 * the chosen tags shown as removable chips, and displayTagList holds the search results. On entry,
 * initializeTags clears both lists and reloads whatever list the previous back stack entry holds
 * under "tag_list". On back, tagList is written to that same key before popping. A pause in typing
 * calls the view model's searchTag, its response refills displayTagList, and both a result tap and
 * the field button add a tag through addTag.
 */
package com.callazo.novel.ui.screen

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.callazo.novel.R
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.data.model.TagModel
import com.callazo.novel.data.model.TagRequest
import com.callazo.novel.ui.common.CommonInputField
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.viewmodel.NovelCreateViewModel
import com.callazo.novel.util.ToastUtils
import okhttp3.internal.toImmutableList

/**
 * Kept at top level rather than remembered, so the value outlives recomposition and later visits
 * to the screen; it is nullable, so readers go through orEmpty().
 */
val searchInput = mutableStateOf<String?>("")
/**
 * Only addTag, the chip close button and initializeTags change this list, and the back handler
 * hands it to the caller.
 */
private val tagList = mutableStateListOf<TagInfo>()
/**
 * Holds the rows of the latest search response; a tag being added or refused empties it so old
 * suggestions disappear.
 */
val displayTagList = mutableStateListOf<TagInfo>()

@Composable
fun NovelTagScreen(
    mViewModel: NovelCreateViewModel,
    navController: NavController
) {
    val backPress = LocalOnBackPressedDispatcherOwner.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val view = LocalView.current

    // The TopBar back arrow calls the dispatcher's onBackPressed, and this enabled handler
    // receives that call, so both the arrow and system back save tags the same way.
    BackHandler(
        enabled = true,
        onBack = {
            closeKeyboard(keyboardController)
            // Hand the selected tags back to the previous screen
            navController.previousBackStackEntry?.savedStateHandle?.set(
                "tag_list", tagList.toImmutableList()
            )
            navController.popBackStack()
        }
    )

    Scaffold(
        topBar = {
            TopBar(
                componentName = stringResource(R.string.add_tags),
                popBack = {
                    backPress?.onBackPressedDispatcher?.onBackPressed()
                }
            )
        },
    ) { paddingValues ->
        LaunchedEffect(navController) {
            initializeTags(navController)
        }
        NovelTagContent(paddingValues, mViewModel)
    }
}

@Composable
private fun NovelTagContent(
    paddingValues: PaddingValues,
    mViewModel: NovelCreateViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white))
            .padding(paddingValues)
            .padding(horizontal = 16.dp)
    ) {
        TagArea()
        CommonInputField(
            painterResource = null,
            requiredEndText = true,
            stringResource = stringResource(R.string.search_tag),
            text = searchInput,
            onValueChange = { searchInput.value = it },
            onTextStopped = { mViewModel.searchTag(TagRequest(searchInput.value.orEmpty())) },
            onButtonAction = { addTag(searchInput.value.orEmpty()) }
        )
        TagSearchedItems(mViewModel)
    }
}

@Composable
private fun TagSearchedItems(mViewModel: NovelCreateViewModel) {
    val searchResponse = mViewModel.searchTagResponse.collectAsStateWithLifecycle()
    // Reruns each time the flow emits a new response; a null value is skipped.
    LaunchedEffect(searchResponse.value) {
        (searchResponse.value as TagModel?)?.let {
            // Only the "1000" status replaces the result rows, with null data giving an empty
            // list; any other status keeps the old rows and shows the response message.
            if (it.statusCode == "1000") {
                displayTagList.clear()
                displayTagList.addAll(it.data?.result ?: arrayListOf())
            } else {
                ToastUtils.showToast(it.message)
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    LazyColumn(
        modifier = Modifier
            .background(colorResource(R.color.white))
            .fillMaxSize()
    ) {
        itemsIndexed(displayTagList) { _, item ->
            Row(
                modifier = Modifier
                    .clickable {
                        addTag(item.tag)
                    }
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {

                CommonText(
                    text = item.tag,
                    color = colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentWidth()
                )
                // The weighted spacer takes the leftover width, pushing the usage count to the
                // row's right edge.
                Spacer(modifier = Modifier.weight(1F))
                CommonText(
                    text = stringResource(
                        R.string.novel_usages,
                        item.totalUsage ?: ""
                    ),
                    color = colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentWidth()
                )
            }
            HorizontalDividerWithSpacer(spacerHeight = 8.dp, modifier = Modifier.fillMaxWidth())
        }
    }
}

private fun addTag(realtag: String) {
    // Empty text, such as pressing the button on a blank field, adds nothing and leaves the
    // suggestions and input as they are.
    if (realtag.isEmpty()) {
        return
    }

    // For example, with ten chips already shown, tapping a result shows the limit toast, clears
    // the suggestions and input, and leaves tagList at ten.
    if (tagList.size == 10) {
        ToastUtils.showToast(R.string.only_10_tags_can_be_added)
        displayTagList.clear()
        searchInput.value = ""
        return
    }

    // The suggestions and input are cleared before the append, so after an add the field starts
    // empty with no stale results.
    displayTagList.clear()
    searchInput.value = ""
    tagList.add(
        TagInfo(
            tag = realtag
        )
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TagArea() {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The index passed to each chip is its position at this composition; removing one changes
        // tagList, which recomposes the row and gives the remaining chips fresh indices.
        tagList.forEachIndexed { index, tagInfo ->
            Tags(index, tagInfo.tag)
        }
    }
}

@Composable
private fun Tags(index: Int, tag: String) {
    Row(
        modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 8.dp)
            .wrapContentWidth()
            .background(
                colorResource(R.color.grey_e1e1e1),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        CommonText(
            text = tag,
            color = colorResource(R.color.black_3a3a3c),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            textAlign = TextAlign.Start,
            modifier = Modifier.wrapContentWidth()
        )
        Image(
            painter = painterResource(R.drawable.ic_round_cancel_grey99),
            contentDescription = "Close",
            modifier = Modifier
                .clickable {
                    // Removes by position: tapping the third chip's icon removes element 2 from
                    // tagList.
                    tagList.removeAt(index)
                }
                .wrapContentWidth()
        )
    }
}

private fun initializeTags(navController: NavController) {
    // Both lists are cleared first, so tags or results left in the top-level state from an earlier
    // visit never show up when there is nothing saved.
    tagList.clear()
    displayTagList.clear()
    // Reads the list that the previous entry put under "tag_list"; with no previous entry or no
    // stored value, tagList stays empty.
    navController.previousBackStackEntry?.savedStateHandle?.get<List<TagInfo>?>("tag_list")
        ?.let { tagList.addAll(it) }
}
