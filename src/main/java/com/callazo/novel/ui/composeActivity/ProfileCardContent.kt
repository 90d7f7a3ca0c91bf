/*
 * Renders the profile section of the settings card: a title, then display name, profile picture,
 * gender, date of birth and about rows, each closed by a light grey 1dp divider. Values come from
 * the activity's userProfileState, with a tap-to-change or add-introduction prompt when the state
 * or field is null. Rows are drawn through the activity's fieldNInput with integers 3 to 6,
 * following the account section's -1 to 2. The gender drop-down and calendar view come from the
 * activity and are composed next to their rows.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonHorizontalDivider

class ProfileCardContent(private val activity: AccSettingsComposeActivity) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            activity.sectionTitleText(stringResource(R.string.profile))

            activity.fieldNInput(
                stringResource(R.string.display_name),
                activity.userProfileState?.value?.displayName ?: stringResource(R.string.tap_to_change),
                3
            )
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            activity.profilePictureField()
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            // Box stacks its children, so GenderDropDown is laid out over the same area as the
            // gender row.
            Box(modifier = Modifier.fillMaxWidth()) {

                activity.fieldNInput(
                    stringResource(R.string.gender),
                    when {
                        activity.userProfileState?.value?.gender.isNullOrEmpty() -> stringResource(R.string.tap_to_change)
                        activity.userProfileState?.value?.gender == "f" -> stringResource(R.string.female)
                        else -> stringResource(R.string.male)
                    },
                    4
                )
                activity.GenderDropDown()
            }
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            // The calendar view is emitted directly before the date-of-birth row, with no divider
            // between them.
            activity.CustomCalendarView()

            activity.fieldNInput(
                stringResource(R.string.date_of_birth),
                activity.userProfileState?.value?.birthday ?: stringResource(R.string.tap_to_change),
                5
            )
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            activity.fieldNInput(
                stringResource(R.string.about),
                activity.userProfileState?.value?.about ?: stringResource(R.string.tap_here_add_introduction),
                6
            )
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )
        }
    }
}
