/*
 * Chooses how one section is drawn from its type code, picking it by index from the constructor
 * list. Grid sections, "CR" sections and other unlisted types are followed by a 1dp divider; "FL"
 * sub-sections and "AL" author sections are not.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.SectionListInfo
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import app.prefs.UserPrefs

class SectionListItemContent(private val items: List<SectionListInfo>, private val activity: MainComposeActivity, private val composeViewModel: HomeViewModel2) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        when (item.type) {
            "FL" -> {
                SubSection(item, activity, composeViewModel)
            }

            "CG", "DG", "RG" -> {
                GridSection(item, activity, composeViewModel, item.type)
                CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
            }

            "AL" -> {
                AuthorSection(item, activity)
            }

            "CR" -> {
                // A "CR" section appears only for a logged-in user with at least one novel.
                // Otherwise this item renders nothing at all.
                if (UserPrefs.isUserLogIn() && !item.novelList.isNullOrEmpty()){
                    Section(item, activity, composeViewModel, item.type == "DL")
                    CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
                }
            }

            else -> {
                // Any unlisted type, including "DL", lands here. The last argument is true only
                // for "DL"; a type such as "NL" would pass false.
                Section(item, activity, composeViewModel, item.type == "DL")
                CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
            }
        }
    }
}
