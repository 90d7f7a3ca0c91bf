/*
 * Builds the report form as LazyListScope content for a caller's LazyColumn, alongside two top-bar
 * composables. reportedCategoryUi emits items in a fixed order: the notice block, then three radio
 * groups (category, type, reason), each under a SectionTitle, then the two text fields and the
 * submit button. choiceRows builds each radio group from its list cut to the size passed in. Every
 * selection or edit writes into a MutableState the caller owns, and those same state objects go to
 * the submit action.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.data.model.ReportReasonModel
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LargeAreaInputField

@Composable
fun MainTopBar() = ReportComposeActivitySingletons.lambda1()

@Composable
fun ReportNovelTopBar() = ReportNovelComposeActivitySingletons.lambda1()

/**
 * A bold, left-aligned heading on a white full-width strip, padded by dimen16 so it lines up with
 * the rows below it.
 */
@Composable
private fun SectionTitle(title: String, dimen16: Dp) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(horizontal = dimen16)
    ) {
        CommonText(
            text = title,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp)
        )
    }
}

/** One radio row of a list; the tap runs the select action made for its item. */
private fun LazyListScope.choiceRows(list: List<KeyText>, selected: MutableState<KeyText>, dimen16: Dp, select: (KeyText) -> () -> Unit) {
    // The index is ignored. IntrinsicSize.Min makes the text and the radio button share the height
    // of the taller one, so both centre on the same line.
    itemsIndexed(list) { _, item ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white))
                .padding(horizontal = dimen16, vertical = 5.dp)
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null text shows as an empty label, and weight(1f) gives the text all the width the
            // radio button leaves.
            CommonText(
                text = item.text ?: "",
                textAlign = TextAlign.Start,
                modifier = Modifier.height(IntrinsicSize.Min).weight(1f)
            )
            // Selection uses KeyText's equals, so an initial value equal to no item leaves every
            // row unselected. select(item) runs during composition only to build the click
            // handler; the state changes when that handler runs.
            RadioButton(
                selected = selected.value == item,
                onClick = select(item),
                modifier = Modifier.height(IntrinsicSize.Min)
            )
        }
    }
}

/**
 * The novel/chapter report form: the server's notice, then category, type and reason choices,
 * the additional and contact fields and the submit button, which hands every value to
 * ReportNovelComposeActivity.submitReport.
 */
fun LazyListScope.reportedCategoryUi(
    reportCategoryList: List<KeyText>,
    reportedTypes: List<KeyText>,
    reportReasons: List<KeyText>,
    dimen16: Dp,
    reportReasonList: State<ReportReasonModel?>,
    selectedReportedCategory: MutableState<KeyText>,
    selectedReportedReason: MutableState<KeyText>,
    enteredUserContact: MutableState<String>,
    enteredAdditionalInformation: MutableState<String>,
    reportTypeText: MutableState<KeyText>,
    reportCategoryListSize: Int,
    reportReasonsSize: Int,
    reportTypeSize: Int,
    reportNovelActivityContext: ReportNovelComposeActivity
) {
    item {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white))
                .padding(horizontal = dimen16)
        ) {
            CommonText(
                text = stringResource(R.string.report_notice),
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)
            )
            // While the reasons reply, or its data, is null, this line shows empty text.
            CommonText(
                text = reportReasonList.value?.data?.noticeMsg ?: "",
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        SectionTitle(stringResource(R.string.select_category), dimen16)
    }
    // take(n) keeps the first n entries: a list of 5 with n = 3 shows 3 rows, and n above the list
    // size shows all of them. n must not be negative, because take throws then.
    choiceRows(reportCategoryList.take(reportCategoryListSize), selectedReportedCategory, dimen16) { SelectCategoryAction(it, selectedReportedCategory) }
    item {
        Spacer(modifier = Modifier.height(8.dp))
        SectionTitle(stringResource(R.string.report_fill_detail), dimen16)
    }
    // The type group writes reportTypeText, the state passed to SubmitReportAction as its last
    // argument.
    choiceRows(reportedTypes.take(reportTypeSize), reportTypeText, dimen16) { SelectTypeAction(it, reportTypeText) }
    item {
        Spacer(modifier = Modifier.height(8.dp))
        SectionTitle(stringResource(R.string.report_basis), dimen16)
    }
    // Reasons write selectedReportedReason; each group keeps its own state, so choices in one
    // group never clear another.
    choiceRows(reportReasons.take(reportReasonsSize), selectedReportedReason, dimen16) { SelectOptionAction(it, selectedReportedReason) }
    item {
        Spacer(modifier = Modifier.height(8.dp))
        SectionTitle(stringResource(R.string.report_additional_info), dimen16)
        Column(modifier = Modifier.fillMaxWidth().background(colorResource(R.color.white)).padding(horizontal = dimen16)) {
            // The field shows the state's value, and InformationInputChange receives that same
            // state to store edits.
            LargeAreaInputField(
                value = enteredAdditionalInformation.value,
                hint = stringResource(R.string.report_additional_info_hint),
                onValueChange = InformationInputChange(enteredAdditionalInformation)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        SectionTitle(stringResource(R.string.report_contact_info), dimen16)
        Column(modifier = Modifier.fillMaxWidth().background(colorResource(R.color.white)).padding(horizontal = dimen16)) {
            // Built like the additional-information field, but bound to enteredUserContact through
            // ContactInputChange.
            LargeAreaInputField(
                value = enteredUserContact.value,
                hint = stringResource(R.string.report_contact_info_hint),
                onValueChange = ContactInputChange(enteredUserContact)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // SubmitReportAction receives the MutableState objects themselves, not snapshots of their
        // values, along with the activity.
        CommonConfirmButton(
            text = stringResource(R.string.btn_submit),
            onClick = SubmitReportAction(
                reportNovelActivityContext,
                enteredUserContact,
                enteredAdditionalInformation,
                selectedReportedReason,
                selectedReportedCategory,
                reportTypeText
            ),
            color = colorResource(R.color.green_custom1),
            modifier = Modifier.fillMaxWidth().padding(horizontal = dimen16, vertical = 16.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}
