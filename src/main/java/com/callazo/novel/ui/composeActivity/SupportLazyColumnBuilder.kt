/*
 * Builds the author-support form as a single lazy-list item. The form has a heading with the
 * author's name, a pager of reward tabs with page dots, an anonymous-tipping switch that swaps the
 * message field for a note, a send button and a terms link. The switch and message field write
 * straight into the MutableState objects passed in, so whoever owns them sees each change, and
 * reading them here triggers recomposition. The send button and the terms link hand control back
 * to the activity and read the author state when they are clicked.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.callazo.novel.R
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.data.model.RewardInfo
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.CommonTextWithLink
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.LargeAreaInputField
import kotlin.jvm.internal.Ref

/**
 * The author state is reached through Ref.ObjectRef.element on every read. Both the heading and
 * the click handler therefore see whatever state object the ref holds at that moment.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
class SupportLazyColumnBuilder(
    private val authorInfo: Ref.ObjectRef<MutableState<AuthorDetails?>>,
    private val pagerState: PagerState,
    private val informationInput: MutableState<String>,
    private val rewardItem: SnapshotStateList<RewardInfo>,
    private val tabsView: List<@Composable ((List<RewardInfo>) -> Unit)>,
    private val unlock : MutableState<Boolean>,
    private val activity: SupportComposeActivity,
    private val rewardInfoList: State<List<RewardInfo>> // Needed for Terms
) : (LazyListScope) -> Unit {
    /**
     * Everything is emitted as one item, so the list composes and scrolls the whole form as a
     * single unit instead of per section.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            // A missing author, or a missing name, falls back to an empty string inside the
            // heading text.
            val author = authorInfo.element.value?.name ?: ""
            CommonText(
                text = stringResource(R.string.show_your_support_to_author, author),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            // Every page shows RewardTabsPager with the same reward list and tab views. pagerState
            // supplies the page count and the current page, which the dot row below also reads.
            HorizontalPager(state = pagerState) {
                RewardTabsPager(rewardItem = rewardItem, listTabsView = tabsView)
            }

            // One dot per page, the current page highlighted
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // Draws one 6 dp circle per page. With 3 pages and currentPage 1, the dots are
                // gray, default colour, gray. The colour updates as the pager settles on a new
                // page.
                repeat(pagerState.pageCount) { iteration ->
                    val color =
                        if (pagerState.currentPage == iteration) colorResource(R.color.default_color) else
                            Color.LightGray
                    Box(
                        modifier = Modifier
                            .padding(6.dp)
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(color)
                    )
                }
            }
            HorizontalDividerWithSpacer(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                thickness = 0.dp
            )
            Row(modifier = Modifier.fillMaxWidth()) {
                CommonText(
                    text = stringResource(R.string.anonymous_tipping),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentHeight().padding(horizontal = 16.dp)
                )
                // The weighted spacer takes up the leftover width, which pushes the switch to the
                // end of the row.
                Spacer(Modifier.weight(1f))
                // Turns off minimum touch-target enforcement so the Switch is not padded out to
                // the larger interactive size and stays aligned with the label.
                CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                    Switch(checked = unlock.value,
                        onCheckedChange = {
                            unlock.value = it
                        },
                        colors = SwitchDefaults.colors())
                }
            }
            // When unlock is false, the message prompt and input are shown. When it is true, an
            // anonymous-tipping note replaces them. informationInput is not cleared on toggling,
            // so a typed message returns when the switch is turned off again.
            if (!unlock.value){
                CommonText(
                    text = stringResource(R.string.send_supporting_message_to_author),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                )
                LargeAreaInputField(
                    value = informationInput.value,
                    placeholder = stringResource(R.string.write_your_message_here),
                    onValueChange = { informationInput.value = it },
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .fillMaxWidth()
                        .height(100.dp)
                        .background(Color.White, RectangleShape)
                        .padding(horizontal = 16.dp)
                )
            }
            else{
                CommonText(
                    text = stringResource(R.string.tipping_anonymous_information),
                    color = colorResource(R.color.grey_99),
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp, fontWeight = FontWeight.Bold),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                )
            }
            // The author is read when the button is clicked, not when it is composed, and may be
            // null.
            Button(
                onClick = { activity.onSendSupportClick(authorInfo.element.value) },
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.green_custom1)),
                shape = RoundedCornerShape(8.dp),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                CommonText(text = stringResource(R.string.send))
            }
            // The tag passed to onLinkClick is ignored. Any click on the terms span runs
            // TermsClickAction with the activity and the current reward list state.
            CommonTextWithLink(
                text = stringResource(R.string.rewardTC),
                tagClickValue = stringResource(R.string.terms),
                onLinkClick = { tag ->
                    TermsClickAction(activity, rewardInfoList)
                },
                true,
                colorOfClickable = colorResource(R.color.green_subscribe),

                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
            // Leaves 300 dp of empty space after the terms text at the bottom of the list.
            Spacer(modifier = Modifier.height(300.dp))
        }
    }
}
