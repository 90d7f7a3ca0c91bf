/*
 * Shows either the terms and conditions or the privacy policy, chosen by the integer articleType,
 * using data fetched through HelpCenterViewModel. onCreate reads the type from the launching
 * intent, draws a screen holding only the top bar, then asks the view model for the articles.
 * initObservables shows or hides a progress dialog as the network state changes. When the response
 * succeeds, it replaces the whole screen with ArticleScreen built from the returned data.
 * removeObservables detaches both observers from this activity.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import app.dialog.ProgressDialogs
import com.callazo.novel.R
import com.callazo.novel.data.model.TncArticles
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.HelpCenterViewModel
import com.callazo.novel.util.ToastUtils
import org.koin.android.ext.android.inject

class ArticleComposeActivity : BaseComposeActivity() {
    /**
     * 0 selects the terms and conditions for both the title and the body, and any other value
     * selects the privacy policy; it stays 0 when the intent carries no extras.
     */
    var articleType = 0
    /**
     * Supplies the network state and the terms response observed in initObservables, and is asked
     * for the data in onCreate.
     */
    private val mViewModel: HelpCenterViewModel by inject()
    /**
     * Puts the top bar, titled by articleType, above the article body; the Scaffold's inner
     * padding is passed on to the body.
     */
    @Composable
    fun ArticleScreen(articles: TncArticles? = null) {
        Scaffold(
            topBar = {
                TopBar(
                    stringResource(
                        id =
                        if (articleType == 0) R.string.term_condition
                        else R.string.privacy_policy
                    )
                )
            }
        ) { paddingValue ->
            articleContent(paddingValue, articles)
        }
    }
    /**
     * Renders one article: a title, then either the prologue or the subtitle, then pairs of
     * heading and text; a null articles value yields an empty title and nothing else.
     */
    @Composable
    fun articleContent(paddingValues: PaddingValues, articles: TncArticles?) {
        // Despite its name, this holds the privacy policy whenever articleType is nonzero.
        val termCondition =
            if (articleType == 0) articles?.termsConditions
            else articles?.privacyPolicy

        // verticalScroll comes before the padding, so a long article scrolls as one block and the
        // padding lies inside the scrolled area.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The title is always drawn; a missing one becomes an empty string.
            CommonText(
                text = termCondition?.title ?: "",
                color = colorResource(id = R.color.black_3a3a3c),
                textStyle = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            )
            // The prologue wins over the subtitle: when both are present only the prologue is
            // shown, and the subtitle appears only if the prologue is null or empty.
            if (!termCondition?.prologue.isNullOrEmpty()) {
                CommonText(
                    text = termCondition?.prologue ?: "",
                    color = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                )
            } else if (!termCondition?.subTitle.isNullOrEmpty()) {
                CommonText(
                    text = termCondition?.subTitle ?: "",
                    color = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                )
            }
            val heading = termCondition?.content?.heading
            val lines = termCondition?.content?.line
            // Each heading is paired with the entry at the same index in lines, so both lists must
            // share one order; with headings [A, B] and lines [a, b] the screen shows A, a, B, b.
            // A null lines list leaves the text under each heading empty.
            heading?.forEachIndexed { index, s ->
                CommonText(
                    text = s,
                    color = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp)
                )
                // The server sends escaped line breaks
                CommonText(
                    text = lines?.get(index)?.replace("\\n","\n") ?: "",
                    color = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp)
                )
            }
        }
    }


    override fun initObservables() {
        // One dialog is made per call and reused for every state change, so repeated LOADING
        // states show that same dialog.
        var dialog: Dialog = ProgressDialogs.progressDialog(this@ArticleComposeActivity, "", "")
        // Every state other than LOADING dismisses the dialog, and NO_NETWORK also shows a toast.
        mViewModel.networkState.observe(this@ArticleComposeActivity,
            Observer { state ->
                if (state == NetworkState.LOADING) {
                    dialog.show()
                } else if (state == NetworkState.NO_NETWORK) {
                    dialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                } else {
                    dialog.dismiss()
                }
            })
        // On success the content set in onCreate is replaced wholesale; on failure the server
        // message is toasted and the screen keeps only its top bar.
        mViewModel.tncResponse.observe(
            this@ArticleComposeActivity,
            { model ->
                // "1000" is the success status code
                if (model.statusCode.equals("1000")) {
                    setContent {
                        NovelplusandroidTheme {
                            Surface(
                                modifier = Modifier.fillMaxSize(),
                                color = MaterialTheme.colorScheme.background
                            ) {
                                ArticleScreen(model.data)
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(model.message)
                }
            })
    }

    /**
     * Detaches both observers registered in initObservables.
     */
    override fun removeObservables() {
        mViewModel.tncResponse.removeObservers(this@ArticleComposeActivity)
        mViewModel.networkState.removeObservers(this@ArticleComposeActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this?.apply {
            // 0 shows the terms and conditions, anything else the privacy policy
            intent.extras?.let {
                // getInt returns 0 when the key is absent, so a missing request extra also means
                // terms and conditions.
                articleType = it.getInt("request")
            }
            // Until a response arrives only the top bar is shown; this Surface fills the width
            // only, while the screen set on success fills the whole size.
            setContent {
                NovelplusandroidTheme {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        TopBar(
                            stringResource(
                                id =
                                if (articleType == 0) R.string.term_condition
                                else R.string.privacy_policy
                            )
                        )
                    }
                }
            }
            // Starts the fetch whose results reach the observers set up in initObservables.
            mViewModel.getTnc()
        }
    }
}
