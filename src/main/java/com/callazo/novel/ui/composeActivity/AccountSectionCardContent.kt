/*
 * Renders the account section of the settings card as a padded column. It shows a title, then
 * username, email and phone rows, each followed by a light grey 1dp divider, and a password row
 * only for some login types. The activity draws each row through fieldNInput, and the values come
 * from its userProfileState, with string resources used when the state or field is null.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonHorizontalDivider

class AccountSectionCardContent(private val activity: AccSettingsComposeActivity) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            activity.sectionTitleText(stringResource(R.string.account))

            // The username row falls back to its own label rather than the tap-to-change prompt.
            // The last argument is a per-row integer handed to fieldNInput: -1 here, then 0 to 2
            // below.
            activity.fieldNInput(
                stringResource(R.string.username),
                activity.userProfileState?.value?.username ?: stringResource(R.string.username),
                -1
            )
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            activity.fieldNInput(
                stringResource(R.string.email_address),
                activity.userProfileState?.value?.email ?: stringResource(R.string.tap_to_change),
                0
            )
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            activity.fieldNInput(
                stringResource(R.string.phone_number),
                activity.userProfileState?.value?.mobileNo ?: stringResource(R.string.tap_to_change),
                1
            )
            CommonHorizontalDivider(
                color = colorResource(R.color.grey_f5),
                thickness = 1.dp
            )

            // The password row and its divider appear only when UserPrefs.loginWith is neither "F"
            // nor "G"; any other value shows them.
            if (UserPrefs.loginWith != "F" && UserPrefs.loginWith != "G") {
                activity.fieldNInput(
                    stringResource(R.string.password),
                    stringResource(R.string.tap_to_change),
                    2
                )
                CommonHorizontalDivider(
                    color = colorResource(R.color.grey_f5),
                    thickness = 1.dp
                )
            }
        }
    }
}
