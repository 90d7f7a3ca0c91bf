/*
 * Renders the lower part of the novel report form as one lazy-list item: a free-text field for
 * extra details, a contact field and a submit button. Each field writes every edit straight into
 * its shared MutableState, so the values read on click are always the latest text.
 * selectedCategory and selectedType are the same states the category and type rows write, and
 * selectedOption arrives the same way from outside. On click the button reads all five values and
 * checks them in two stages. Only when both stages pass and the activity's NovelId is positive
 * does it hand them to activity.submitNovelReport.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.font.FontWeight
import com.callazo.novel.R
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LargeAreaInputField
import kotlin.jvm.internal.Lambda

/**
 * The states are shared with the rest of the screen, and activity supplies both the message dialog
 * and the submit call.
 */
internal class ReportFormFieldsLambda(
    private val pageHorizontalPadding: Dp,
    private val informationInput: MutableState<String>,
    private val contactInput: MutableState<String>,
    private val activity: ReportNovelComposeActivity,
    private val selectedOption: MutableState<String>,
    private val selectedCategory: MutableState<KeyText?>,
    private val selectedType: MutableState<KeyText?>
) : Lambda<Unit>(3), @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Spacer(modifier = Modifier.height(8.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .padding(
                    horizontal = pageHorizontalPadding,
                    vertical = 0.dp
                )
        ) {
            CommonText(
                text = stringResource(id = R.string.report_additional_info),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                textAlign = TextAlign.Start
            )

            // This field keeps LargeAreaInputField's default modifier, while the contact field
            // below passes its own.
            LargeAreaInputField(
                value = informationInput.value,
                placeholder = stringResource(id = R.string.report_additional_info_hint),
                onValueChange = { newValue ->
                    informationInput.value = newValue
                }
            )
        }
        Spacer(modifier = Modifier.height(8.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .padding(
                    horizontal = pageHorizontalPadding,
                    vertical = 12.dp
                )
        ) {
            CommonText(
                text = stringResource(id = R.string.report_contact_info),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                textAlign = TextAlign.Start
            )

            // The transparent rectangle background lets the white column behind show through the
            // field.
            LargeAreaInputField(
                value = contactInput.value,
                placeholder = stringResource(id = R.string.report_contact_info_hint),
                onValueChange = { newValue ->
                    contactInput.value = newValue
                },
                modifier = Modifier
                    .padding(vertical = 5.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.Transparent, RectangleShape)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // 提交按钮
        CommonConfirmButton(
            text = stringResource(id = R.string.btn_submit),
            onClick = {
                val contact = contactInput.value
                val report = informationInput.value
                val reason = selectedOption.value
                val category = selectedCategory.value?.key ?: 0
                val type = selectedType.value?.key ?: 0

                if (contact.isBlank() || report.isBlank()) {
                    // A contact or report that is empty or only whitespace fails here, before the
                    // selections are looked at.
                    activity.commonDialogFragment.showMessage(msg = R.string.hint_input_require, detailActive = false)
                    // Leaving the click handler here stops submission; without it, blank text with
                    // valid selections would still reach submitNovelReport.
                    return@CommonConfirmButton
                }

                // 合规性判断
                if (reason.isNotBlank() && category > 0 && type > 0) {
                    // With every input valid but NovelId zero or less, nothing is submitted and no
                    // message is shown.
                    if (activity.NovelId > 0) {
                        // Category and Type are sent as the chosen items' integer keys, not the
                        // KeyText objects.
                        activity.submitNovelReport(
                            Eid = activity.NovelId,
                            Reason = reason,
                            Report = report,
                            Contact = contact,
                            Category = category,
                            Type = type
                        )
                    }
                } else {
                    // A missing selection maps to key 0 and lands here. For example, reason "spam"
                    // with category key 3 and no type chosen gives type 0, which fails type > 0
                    // and shows the same message.
                    activity.commonDialogFragment.showMessage(msg = R.string.hint_input_require, detailActive = false)
                }
            },
            colorResource(id = R.color.green_custom1),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = pageHorizontalPadding, vertical = 16.dp)
        )

        // 底部间距
        Spacer(modifier = Modifier.height(16.dp))
    }
}
