/*
 * Wraps the profile section content in a white Material 3 Card with 10dp elevation and 4dp
 * horizontal, 8dp vertical padding, as a lazy list item, matching the account section's card.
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

class ProfileSectionItem(private val activity: AccSettingsComposeActivity) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 8.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white)),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        ) {
            // A new ProfileCardContent is built on each composition, and with() lets its
            // ColumnScope.invoke run on the Card's ColumnScope.
            with(ProfileCardContent(activity)) { invoke() }
        }
    }
}
