/*
 * Shows a form for reporting a title or one of its chapters and sends it through ReportViewModel.
 * onCreate asks the view model for the report options, reads title id, user id and type from the
 * intent extras, then sets ReportScreen as the Compose content. ReportScreen collects the option
 * list and the report response as lifecycle-aware state, and hands each new response, with a reset
 * flag, to ReportSubmitHandler. ReportContent keeps the form's selections and text in remembered
 * state, clears them while that flag is true, and passes everything to reportedCategoryUi.
 * submitReport validates the fields and picks the request by type, while initObservables ties a
 * progress dialog to the view model's network state.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.data.model.KeyText
import com.callazo.novel.data.model.ReportCommonRequest
import com.callazo.novel.data.model.ReportReasonModel
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.ReportViewModel
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportNovelComposeActivity : BaseComposeActivity() {

    private val mViewModel: ReportViewModel by viewModel()
    private var titleId = ""
    private var userId = ""
    /**
     * Stays -1 when the extra is missing, and then neither branch in submitReport matches, so
     * nothing is sent.
     */
    private var type = -1
    @Composable
    fun ReportScreen() {
        val reportNovelResponse = mViewModel.reportNovelResponse.collectAsStateWithLifecycle()
        val reportUserState = remember {
            mutableStateOf(false)
        }
        // Keyed on the response value, so the effect restarts each time a new response arrives and
        // cancels any run still active for the previous one; the handler is invoked with the
        // effect's coroutine scope.
        LaunchedEffect(reportNovelResponse.value) {
            ReportSubmitHandler(reportNovelResponse,reportUserState)(this)
        }
        val reportReasonList = mViewModel.reportReasonListResponse.collectAsStateWithLifecycle()
        Scaffold(
            topBar = {
                ReportNovelTopBar()
            },
            content = { paddingValues ->
                ReportContent(
                    paddingValues,
                    reportUserState.value,
                    reportReasonList)
            }
        )
    }
    /**
     * Checks run in a fixed order and the first empty or null field shows its toast and returns,
     * so only one message appears per attempt. For example, a chosen category with an empty
     * reportTypeId stops at the report-type toast without looking at the other fields. isSubmit is
     * sent as reporterEmail and contentNumber as description.
     */
    fun submitReport(isSubmit : String?, contentNumber: String?,
                             content : String?, reportCategoryId :String?,
                             reportTypeId : String?) {
        if(reportCategoryId.isNullOrEmpty()){
            ToastUtils.showToast(R.string.please_select_a_category)
            return
        }
        if(reportTypeId.isNullOrEmpty()){
            ToastUtils.showToast(R.string.please_select_a_report_type)
            return
        }
        if(content.isNullOrEmpty()){
            ToastUtils.showToast(R.string.please_select_a_reason)
            return
        }
        if(contentNumber.isNullOrEmpty()){
            ToastUtils.showToast(R.string.please_fill_in_additional_information)
            return
        }
        if(isSubmit.isNullOrEmpty()){
            ToastUtils.showToast(R.string.please_fill_in_contact_information)
            return
        }
        // 1 reports the novel, 2 reports a chapter
        when (type) {
            // Both branches build the same ReportCommonRequest and differ only in the view model
            // call.
            1 -> {
                mViewModel.reportNovel(
                    ReportCommonRequest(
                        titleId = titleId,
                        reason = content,
                        type = reportTypeId,
                        reporterEmail = isSubmit,
                        description = contentNumber,
                        category = reportCategoryId,
                    )
                )
            }
            2 -> {
                mViewModel.reportNovelChapter(
                    ReportCommonRequest(
                        titleId = titleId,
                        reason = content,
                        type = reportTypeId,
                        reporterEmail = isSubmit,
                        description = contentNumber,
                        category = reportCategoryId
                    )
                )
            }
        }
    }


    @Composable
    fun ReportContent(paddingValues: PaddingValues,
                      reportUserState : Boolean,
                      reportReasonList : State<ReportReasonModel?>
    ) {
        // A missing model or data object falls back to empty lists, so the sizes passed below are
        // 0 and no options can be listed.
        val reportCategories = reportReasonList.value?.data?.reportCategories ?: ArrayList<KeyText>()

        val reportReasons = reportReasonList.value?.data?.reportReasons ?: ArrayList<KeyText>()
        val reportTypes = reportReasonList.value?.data?.reportTypes ?: ArrayList<KeyText>()

        val dimen16 = 16.dp

        // remember keeps these across recompositions of ReportContent, and a fresh KeyText()
        // stands for no selection.
        val reportCategory = remember { mutableStateOf(KeyText()) }
        val reportType = remember { mutableStateOf(KeyText()) }
        val reportReason = remember { mutableStateOf(KeyText()) }
        val contactInfo = remember {mutableStateOf("")  }
        val additionalInfo = remember { mutableStateOf("") }
        // Clear the form once a report has been sent
        if (reportUserState) {
            reportType.value = KeyText()
            reportReason.value = KeyText()
            reportCategory.value = KeyText()
            contactInfo.value = ""
            additionalInfo.value = ""
        }
        val modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(colorResource(id = R.color.grey_f0))
        LazyColumn(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The activity itself is passed in, and the sizes are passed next to the lists they
            // come from.
            reportedCategoryUi(
                reportCategoryList = reportCategories,
                reportedTypes = reportTypes,
                reportReasons = reportReasons,
                dimen16 = dimen16,
                reportReasonList= reportReasonList,
                selectedReportedCategory = reportCategory,
                selectedReportedReason = reportReason, enteredUserContact = contactInfo,
                enteredAdditionalInformation = additionalInfo, reportTypeText = reportType,
                reportCategoryListSize = reportCategories.size,
                reportReasonsSize = reportReasons.size,
                reportTypeSize = reportTypes.size,
                reportNovelActivityContext = this@ReportNovelComposeActivity
            )
        }
    }

    override fun initObservables() {
        // One dialog is created per call. It is shown while networkState is LOADING and dismissed
        // otherwise.
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        // The observer is bound to this activity's lifecycle and is removed explicitly in
        // removeObservables.
        mViewModel.networkState.observe(this, Observer<NetworkState> { networkLoading ->
            networkLoading.let {
                if (it == NetworkState.LOADING) {
                    progressDialog.show()
                } else {
                    progressDialog.dismiss()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.getReportReason()
        // The !! throws a NullPointerException if the activity is started without extras; a
        // missing key only yields the default.
        titleId = intent.extras!!.getString("title_id","")
        userId = intent.extras!!.getString("userId","")
        type = intent.extras!!.getInt("type",-1)
        // setContent comes after the extras are read, so the first composition already sees
        // titleId, userId and type.
        setContent {
            NovelplusandroidTheme{
                ReportScreen()
            }
        }
    }

    override fun removeObservables() {
        // Removes every observer registered on networkState with this activity as owner, including
        // the dialog observer.
        mViewModel.networkState.removeObservers(this)
    }
}
