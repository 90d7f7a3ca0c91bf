/*
 * Draws the white header row of the chapters section, with a title on the left and a settings icon
 * that opens the chapter-sorting screen. The icon appears only while the activity's novel info is
 * loaded and the novel is not unlocked. The class keeps the navigation controller and the
 * activity, so callers can invoke the row like a composable function inside a column.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.callazo.novel.R
import com.callazo.novel.ui.common.ItemListTitleWithDescription

class ChaptersCard(
    private val navController: NavController,
    private val activity: EditNovelComposeActivity,
) {
    @Composable
    operator fun invoke(item: ColumnScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
        ) {
            ItemListTitleWithDescription(
                title = stringResource(R.string.chapters),
                description = "",
                modifier = Modifier.weight(1f).wrapContentHeight(),
            )
            // The title and this spacer both have weight 1. They split the width that remains
            // after the unweighted icon is measured, which pushes the icon to the right end of the
            // row.
            Spacer(Modifier.weight(1f))
            // If the info holder or its value is null, or the novel is unlocked, no icon is drawn
            // and the row shows only the title.
            activity.novelInfo?.value?.let { novelInfo ->
                if (!novelInfo.isUnlock) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_settings_grey),
                        contentDescription = "Chapters Setting",
                        modifier = Modifier.clickable {
                            // A single tap does two things in order: it asks for the sort route
                            // first, then restarts the edit view model.
                            navController.navigate(route = "screen sort chapter")
                            activity.editViewModel.restart()
                        },
                    )
                }
            }

        }
    }
}
