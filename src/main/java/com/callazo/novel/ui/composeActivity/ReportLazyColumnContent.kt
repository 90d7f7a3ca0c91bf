/*
 * Builds the report screen's lazy list as a function applied to a LazyListScope. The order of the
 * scope calls fixes the order on screen: a reasons header, the category rows, a detail header, the
 * type rows, a basis header, the option rows, and then the form fields. The MutableState holders
 * for the chosen category, type and option go both to the row builders and to the form, so a
 * choice made in a row can be read when the form is composed. Each row builder reads its entry by
 * the index the lazy list passes in.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListScope
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.data.model.ReportReasonModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

internal class ReportLazyColumnContent(
    private val categories: List<KeyText>,
    private val types: List<KeyText>,
    private val options: List<KeyText>,
    private val pageHorizontalPadding: Float,
    private val reportReasonList: State<ReportReasonModel?>,
    private val selectedCategoryDelegate: MutableState<KeyText?>,
    private val selectedTypeDelegate: MutableState<KeyText?>,
    private val selectedOptionDelegate: MutableState<KeyText?>,
    private val informationInputDelegate: MutableState<String>,
    private val contactInputDelegate: MutableState<String>,
    private val activity: ReportNovelComposeActivity,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The reasons header gets the State holder itself rather than a copy of its current value.
        scope.item(
            content = {
                ReportContentLayout(
                    pageHorizontalPadding = pageHorizontalPadding,
                    reportReasonList = reportReasonList,
                ).run { invoke() }
            },
        )

        // With a null key, the lazy list keys each row by its position. An empty categories list
        // adds no rows, but the headers around it are still added.
        scope.items(
            count = categories.size,
            key = null,
            contentType = CategoryKeyLambda(categories),
            itemContent = { index ->
                CategoryItemLambda(
                    items = categories,
                    pageHorizontalPadding = pageHorizontalPadding.dp,
                    selectedCategory = selectedCategoryDelegate,
                )(this, index)
            },
        )

        scope.item(content = { FillDetailHeader(pageHorizontalPadding = pageHorizontalPadding).run { invoke() } })

        // The type rows write into selectedTypeDelegate in the same way that the category rows
        // write into selectedCategoryDelegate.
        scope.items(
            count = types.size,
            key = null,
            contentType = TypeKeyLambda(types),
            itemContent = { index ->
                TypeItemLambda(
                    items = types,
                    pageHorizontalPadding = pageHorizontalPadding.dp,
                    selectedType = selectedTypeDelegate,
                )(this, index)
            },
        )

        scope.item(content = { BasisHeader(pageHorizontalPadding = pageHorizontalPadding).run { invoke() } })

        // Option rows are built by ReportOptionItemContent, which takes the padding as a Float and
        // converts it to dp itself. The category and type builders receive the padding already in
        // Dp.
        scope.items(
            count = options.size,
            key = null,
            contentType = OptionKeyLambda(options),
            itemContent = { index ->
                ReportOptionItemContent(
                    items = options,
                    pageHorizontalPadding = pageHorizontalPadding,
                    selectedOptionDelegate = selectedOptionDelegate,
                )(this, index)
            },
        )

        // The form gets the three selection holders that the rows write to, together with both
        // text inputs and the activity, all as one final item.
        scope.item(
            content =
                ReportFormFieldsLambda(
                    pageHorizontalPadding = pageHorizontalPadding.dp,
                    informationInputDelegate = informationInputDelegate,
                    contactInputDelegate = contactInputDelegate,
                    activity = activity,
                    selectedOptionDelegate = selectedOptionDelegate,
                    selectedCategoryDelegate = selectedCategoryDelegate,
                    selectedTypeDelegate = selectedTypeDelegate,
                ),
        )
    }
}
