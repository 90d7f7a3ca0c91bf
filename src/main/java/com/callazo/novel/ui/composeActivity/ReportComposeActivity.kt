/*
 * Shows a form for reporting a user, a novel or a comment, and sends the filled-in report through
 * ReportViewModel. onCreate asks the view model for the report reasons, reads the target ids and
 * the report type from the intent extras, and then sets the content. ReportScreen collects the
 * reason list and the submit response from the view model and passes a one-shot success flag down
 * to ReportContent. ReportContent keeps the chosen reason and both text inputs in remembered state
 * and clears them when that flag is set. Its submit button calls submitReport, which checks the
 * inputs and then picks one of four view model calls by type.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.data.model.ReportCommonRequest
import com.callazo.novel.data.model.ReportReasonModel
import com.callazo.novel.data.model.ReportUserRequest
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.newviewmodel.ReportViewModel
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.getKoinScope

class ReportComposeActivity : BaseComposeActivity() {
    /**
     * The view model is resolved from the activity's Koin scope on first access, which is the
     * getReportReason call in onCreate. SYNCHRONIZED means every later access returns that same
     * instance, so the reason list and the submit responses come from one object.
     */
    private val mViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ getKoinScope().get<ReportViewModel>() }

    /**
     * Filled from the "title_id" extra in onCreate. Only submitReport's novel, novel comment and
     * chapter comment branches send it.
     */
    private var titleId: String = ""
    /**
     * Filled from the "userId" extra in onCreate. Only the user report (type 0) sends it.
     */
    private var userId: String = ""
    /**
     * Chooses the branch in submitReport. The default -1, like 2 or any value other than 0, 1, 3
     * and 4, matches no branch, so a valid form is then silently not sent.
     */
    private var type: Int = -1

    /**
     * Collects both view model flows in a lifecycle-aware way, so they are only collected while
     * the lifecycle is active. It turns a successful submit response into a flag that is true for
     * a single composition of the content.
     */
    @Composable
    private fun ReportScreen() {
        val reportUserResponse = mViewModel.reportUserResponse.collectAsStateWithLifecycle()
        val resp = reportUserResponse.value
        // Set when a new response arrives and cleared again once the content has composed with it,
        // so a success resets the form only once.
        var reportUserState by remember { mutableStateOf(false) }
        // This call sits in the composition body, so it runs on every composition of ReportScreen
        // with the current response's message, not only when a new response arrives.
        ToastUtils.showToast(resp?.message)
        // The effect is keyed on the response object, so it restarts only when a different
        // response is emitted. Only statusCode "1000" counts as success; a response with "1001",
        // or a null response, sets the flag to false.
        LaunchedEffect(resp) { reportUserState = resp?.statusCode == "1000" }
        // SideEffect runs after a composition has been applied. By then ReportContent has already
        // seen the true flag, and clearing it here makes the next composition pass false.
        SideEffect { if (reportUserState) reportUserState = false }
        // Stays null until the reasons have loaded; ReportContent reads it through State, so the
        // list fills in once the reasons arrive.
        val reportReasonList = mViewModel.reportReasonListResponse.collectAsStateWithLifecycle()

        Scaffold(
            topBar = { MainTopBar() },
        ) { paddingValues -> ReportContent(paddingValues, reportUserState, reportReasonList) }
    }

    /**
     * Holds the form's input state in remember, so it survives recomposition but is rebuilt
     * whenever this composable leaves and re-enters the composition. Everything is laid out as a
     * single LazyColumn: the notice and basis sections, one row per reason, then the inputs and
     * the submit button.
     */
    @Composable
    private fun ReportContent(
        paddingValues: PaddingValues,
        reportUserState: Boolean,
        reportReasonList: State<ReportReasonModel?>
    ){
        val commonPadding: Dp = 16.dp
        val reportReasonData = reportReasonList.value?.data
        // Falls back to an empty list when the model, its data or its reasons are null, so no
        // reason rows are shown and no reason can be picked before loading finishes.
        val reasons = reportReasonData?.reportReasons ?: ArrayList<KeyText>()
        // An empty KeyText() stands for "no reason chosen". submitReport rejects the choice when
        // its key is null or empty.
        var selectedOption by remember { mutableStateOf(KeyText()) }
        var informationInput by remember { mutableStateOf("") }
        var contactInput by remember { mutableStateOf("") }
        // After a new success response, one recomposition resets all three inputs.
        if (reportUserState) {
            selectedOption = KeyText()
            informationInput = ""
            contactInput = ""
        }

        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth()
                .background(colorResource(R.color.grey_f0)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Static header: a bold notice title with its description, then the basis section.
            item {
                // 通報の重要
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                        .padding(horizontal = commonPadding)
                ) {
                    CommonText(
                        text = stringResource(R.string.report_notice),
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                    )

                    CommonText(
                        text = stringResource(R.string.report_notice_desc),
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                // 報道の根拠
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                        .padding(horizontal = commonPadding)
                ) {
                    CommonText(
                        text = stringResource(R.string.report_basis),
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                    )

                    // The basis text is a format string that gets the localized "user" string as
                    // its argument.
                    CommonText(
                        text = stringResource(
                            R.string.report_basis_info,
                            stringResource(R.string.user)
                        ),
                        style = MaterialTheme.typography.bodyLarge.copy(fontStyle = FontStyle.Italic),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                    )
                }
            }

            // 报告理由
            itemsIndexed(reasons) { _, option ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                        .padding(horizontal = commonPadding)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                            .height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A reason whose text is null shows an empty label, but its radio button
                        // can still be selected.
                        CommonText(
                            text = option.text ?: "",
                            modifier = Modifier.height(IntrinsicSize.Min)
                        )
                        // A row is marked only when its option equals selectedOption. Clicking
                        // stores that option, and its key is later sent as the reason code.
                        RadioButton(
                            selected = selectedOption == option,
                            onClick = { selectedOption = option },
                            modifier = Modifier.height(IntrinsicSize.Min)
                        )
                    }
                }
            }

            item {
                Spacer(modifier = Modifier.height(8.dp))

                // 追加情報
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                        .padding(horizontal = commonPadding)
                ) {
                    CommonText(
                        text = stringResource(R.string.report_additional_info),
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                    )

                    // Only the text shown and the hint come from the caller; everything else about
                    // the field's look is left to LargeAreaInputField.
                    LargeAreaInputField(
                        value = informationInput,
                        hint = stringResource(R.string.report_additional_info_hint),
                        onValueChange = { newValue -> informationInput = newValue }
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                // 連絡先情報
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                        .padding(horizontal = commonPadding, vertical = 12.dp)
                ) {
                    CommonText(
                        text = stringResource(R.string.report_contact_info),
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                    )

                    // Unlike the field above, this one gets its own padding, width and white
                    // background.
                    LargeAreaInputField(
                        value = contactInput,
                        hint = stringResource(R.string.report_contact_info_hint),
                        onValueChange = { newValue -> contactInput = newValue },
                        modifier = Modifier
                            .padding(vertical = 5.dp)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(Color.White, RectangleShape)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                // The lambda reads the state values at click time and passes them in
                // submitReport's parameter order: contact, additional info, then the reason key.
                CommonConfirmButton(
                    text = stringResource(R.string.btn_submit),
                    onClick = {
                        submitReport(
                            contactInput,
                            informationInput,
                            selectedOption.key
                        )
                    },
                    color = colorResource(R.color.green_custom1),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = commonPadding,
                            vertical = 16.dp
                        )
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }

    /**
     * The checks run in a fixed order (reason, then additional info, then contact), and the first
     * failure shows its toast and returns. For example, with no reason picked and both fields
     * empty, only the "select a reason" toast appears. Whitespace-only text passes the checks
     * because only null or empty is rejected. Once all checks pass, type picks the request and the
     * view model call.
     */
    private fun submitReport(contact: String?, additional: String?, reasonCode: String?) {
        if (reasonCode.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.please_select_a_reason)
            return
        }

        if (additional.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.please_fill_in_additional_information)
            return
        }

        if (contact.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.please_fill_in_contact_information)
            return
        }

        when (type) {
            0 -> {
                // The user report sends userId, then contact, additional info and reason code, in
                // this order.
                mViewModel.reportUser(ReportUserRequest(userId, contact, additional, reasonCode))
            }
            1 -> {
                // Types 1, 3 and 4 build the same ReportCommonRequest from titleId with empty
                // category and type strings, and differ only in which view model method gets it.
                mViewModel.reportNovel(
                    ReportCommonRequest(
                        titleId, contact, additional,
                        category = ""
                        , type = "", reasonCode
                    )
                )
            }
            3 -> {
                mViewModel.reportNovelComment(
                    ReportCommonRequest(
                        titleId, contact, additional,
                        category = ""
                        , type = "", reasonCode
                    )
                )
            }
            4 -> {
                mViewModel.reportChapterComment(
                    ReportCommonRequest(
                        titleId, contact, additional,
                        category = ""
                        , type = "", reasonCode
                    )
                )
            }
        }
    }

    /**
     * Left empty; this screen collects the view model's flows inside ReportScreen instead.
     */
    override fun initObservables() {

    }

    override fun removeObservables() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading the reasons before the content is set. The result arrives through
        // reportReasonListResponse, which ReportScreen collects.
        mViewModel.getReportReason()
        // extras!! throws if the activity was started without any extras. A missing key falls back
        // to "" here and in the next line, or to -1 for type.
        titleId = intent.extras!!.getString("title_id", "")
        userId = intent.extras!!.getString("userId", "")
        type = intent.extras!!.getInt("type", -1)

        // The content is set only after all three fields are assigned, so every later submit reads
        // the values from the intent.
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    ReportScreen()
                }
            }
        }
    }
}
