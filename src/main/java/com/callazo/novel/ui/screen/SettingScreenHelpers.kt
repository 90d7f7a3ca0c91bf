package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.model.AppSettings
import com.callazo.novel.ui.composeActivity.AccSettingsComposeActivity
import com.callazo.novel.ui.composeActivity.ArticleComposeActivity
import com.callazo.novel.ui.composeActivity.HelpCenterComposeActivity

/**
 * One row of a settings category: its label and what a tap on it does.
 */
class CategoryContent(val text: String, val onClick: () -> Unit = {})

/**
 * A settings card section: the title row toggles the list of its rows.
 */
@Composable
fun ExpandCollapseCategory(title: String, content: List<CategoryContent>) {
    var expanded by remember { mutableStateOf(true) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Icon(if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, contentDescription = null)
        }
        if (expanded) {
            content.forEach {
                Text(
                    text = it.text,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = it.onClick)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
    }
}

/**
 * Opens the terms of service and the privacy policy, the two articles ArticleComposeActivity
 * shows ("request" 0 and 1).
 */
class CustomTabUtils(private val context: Context) {
    fun tabService() = context.startActivity(Intent(context, ArticleComposeActivity::class.java).putExtra("request", 0))
    fun tabPrivacy() = context.startActivity(Intent(context, ArticleComposeActivity::class.java).putExtra("request", 1))
}

/**
 * Stores and applies the language chosen in the settings dialog.
 */
class LanguageUtils(private val context: Context) {
    fun changeLanguage(code: String) = AppSettings.changeLanguage(code, context)
}

/** The FAQ sections are in the help center. */
fun faqActivity(context: Context) = context.startActivity(Intent(context, HelpCenterComposeActivity::class.java))

/** The password is changed from the account settings screen. */
fun changePasswordActivity(context: Context) = context.startActivity(Intent(context, AccSettingsComposeActivity::class.java))
