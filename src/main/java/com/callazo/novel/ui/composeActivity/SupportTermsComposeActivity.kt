/*
 * Shows the support terms screen: a prologue, then heading and body pairs, then a centered footer,
 * in one scrollable column under a top bar. onCreate reads a TermsAndConditionInfo parcel from the
 * intent under "support_terms" into a field and only then calls setContent. TermsScreen wraps
 * TermsContent in a Scaffold, and TermsContent reads that field during composition. The field is a
 * plain var, not Compose state, so it must be set before setContent, and any later change would
 * not trigger recomposition.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.TermsAndConditionInfo
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.TopBar

class SupportTermsComposeActivity : BaseComposeActivity() {
    /**
     * Stays null when the intent has no extras or no "support_terms" parcel, which renders empty
     * text.
     */
    private var supportTerms: TermsAndConditionInfo? = null

    @Composable
    fun TermsScreen() {
        // The Scaffold's padding values keep the column clear of the top bar.
        Scaffold(
            topBar = {
                TopBar(title = getString(R.string.donate))
            },
        ) { paddingValues ->
            TermsContent(paddingValues)
        }
    }

    @Composable
    private fun TermsContent(paddingValues: PaddingValues) {
        // A null terms object or missing prologue or footer falls back to empty text rather than
        // hiding the slot.
        val prologue = supportTerms?.prologue ?: ""
        val headings = supportTerms?.content?.heading
        val lines = supportTerms?.content?.line
        val footer = supportTerms?.footer ?: ""
        // Scrolling is applied before padding, so the Scaffold insets and the 16dp side margins
        // sit inside the scrolled content.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .fillMaxSize()
        ) {
            CommonText(
                text = prologue,
                textColor = colorResource(id = R.color.black_3a3a3c),
                textStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Normal),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            )

            // Headings drive the loop. When heading is null, no heading or body pairs are drawn at
            // all.
            headings?.forEachIndexed { i, heading ->
                CommonText(
                    text = heading,
                    textColor = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 3.dp)
                )

                // Bodies are paired with headings by index, so line is expected to hold an entry
                // at each heading's position. The literal two-character backslash-n sequence
                // becomes a real line break, e.g. "a\nb" shows as two lines.
                val line = lines?.get(i)?.replace("\\n", "\n") ?: ""

                CommonText(
                    text = line,
                    textColor = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                )
            }

            // Unlike the left-aligned blocks above, the footer is centered and has 16dp vertical
            // padding.
            CommonText(
                text = footer,
                textColor = colorResource(id = R.color.black_3a3a3c),
                textStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Normal),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
            )

            // Leaves 50dp of blank space below the footer at the bottom of the scroll.
            Spacer(modifier = Modifier.height(50.dp))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras the field keeps its null default and the screen still composes with empty
        // text.
        if (intent.extras != null) {
            // API 33 and above use the typed getParcelableExtra overload. Older versions use the
            // untyped call and cast the result.
            supportTerms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("support_terms", TermsAndConditionInfo::class.java)
            } else {
                intent.getParcelableExtra("support_terms") as TermsAndConditionInfo?
            }
        }

        // This runs after the extras are read, so the first composition already sees supportTerms.
        setContent {
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    TermsScreen()
                }
            }
        }
    }

    /**
     * This screen observes nothing, so the base class hooks have empty bodies.
     */
    override fun initObservables() {
    }

    override fun removeObservables() {
    }
}
