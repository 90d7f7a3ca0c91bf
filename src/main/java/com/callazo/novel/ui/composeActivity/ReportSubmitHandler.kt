/*
 * Runs once a report response is available. It shows the response message as a toast and sets the
 * report state to true only when the status code equals "1000". A null response passes a null
 * message to the toast and sets the state to false.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.util.ToastUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class ReportSubmitHandler(
    private val reportNovelResponse: State<BaseModel<*>?>,
    private val reportUserStateDelegate: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = reportNovelResponse.value
        ToastUtils.showToast(model?.message)
        // "1000" marks a successful report
        reportUserStateDelegate.value = model?.statusCode == "1000"
    }
}
