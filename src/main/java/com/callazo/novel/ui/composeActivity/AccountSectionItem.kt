/*
 * Wraps the account section content in a white Material 3 Card with 10dp elevation and 4dp
 * horizontal, 8dp vertical padding, for use as a lazy list item.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R

class AccountSectionItem(private val activity: AccSettingsComposeActivity) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 8.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white)),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)

        ) {
            // The Card's content lambda has a ColumnScope receiver, and with() brings the content
            // object into scope so its ColumnScope.invoke extension can run there.
            with(AccountSectionCardContent(activity)) { invoke() }
        }
    }
}
