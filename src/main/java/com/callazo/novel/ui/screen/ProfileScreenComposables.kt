/*
 * Holds prebuilt composable lambdas for the profile screen. One set is the parts of a coming-soon
 * message: an OK button label, a button that clears insightComingSoon, an empty slot, a title and
 * body text. The other, lambda_6, draws a row of four tappable entries that lead to premium,
 * insights, share and settings. Because each lambda is a field of an object, it is built once and
 * every caller gets the same instance.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.customClickable

object ProfileScreenComposables {

    /**
     * Typed with a RowScope receiver so it fits Button's content slot, as lambda_2 passes it.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.ok), style = TextStyle(
            colorResource(id = R.color.default_color), 12.sp, fontWeight = FontWeight.Bold))
    }

    /**
     * A click only sets insightComingSoon.value to false. The label comes from lambda_1 on a white
     * container.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Button(onClick = { insightComingSoon.value = false },
            colors = ButtonDefaults.buttonColors(containerColor = Color.White), content = lambda_1)
    }

    /**
     * Slot filler that draws nothing.
     */
    internal val lambda_3: @Composable () -> Unit = {}

    internal val lambda_4: @Composable () -> Unit = {
        CommonText(modifier = Modifier.fillMaxWidth(), text = stringResource(R.string.coming_soon),
            style = TextStyle(colorResource(id = R.color.black_3a3a3c),16.sp, fontWeight = FontWeight.Bold)
        )
    }

    /**
     * Body text is 14sp at normal weight, below the 16sp bold title of lambda_4, with 16dp above
     * and below it.
     */
    internal val lambda_5: @Composable () -> Unit = {
        CommonText(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 16.dp), text = stringResource(R.string.insight_is_coming_soon),
            style = TextStyle(colorResource(id = R.color.black_3a3a3c),14.sp, fontWeight = FontWeight.Normal)
        )
    }

    /**
     * weight(1f) on each Column shares the width equally, so each of the four entries gets a
     * quarter of the row.
     */
    internal val lambda_6: @Composable ColumnScope.() -> Unit = {

        Row(modifier = Modifier.fillMaxWidth()) {
            // The inclusive range runs four times: 0 is premium, 1 insights, 2 share, and 3 falls
            // to else, keeping the settings text and action.
            for (idx in 0..3) {
                // Settings is the fallback entry; the first three entries override it.
                var text = stringResource(id = R.string.settings)
                // It has no initializer because every branch of the when assigns it, so adding a
                // branch that skips it will not compile.
                var icon: Int
                var clickAction: () -> Unit = { navigateToSettings() }
                when (idx) {
                    0 -> {
                        text = stringResource(id = R.string.premium)
                        clickAction = { navigateToSubscription() }
                        icon = R.drawable.ic_subscriptions_svg
                    }
                    1 -> {
                        text = stringResource(id = R.string.insights)
                        clickAction = { navigateToInsight() }
                        icon = R.drawable.ic_insight_24_ee6337
                    }
                    2 -> {
                        text = stringResource(id = R.string.share)
                        clickAction = { shareNovelPlus() }
                        icon = R.drawable.ic_share_svg
                    }
                    else -> {
                        icon = R.drawable.ic_settings_svg
                    }
                }
                // Each pass builds its own clickAction, so each Column runs its own entry's action
                // when tapped.
                Column(modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 16.dp)
                    .padding(horizontal = 16.dp)
                    .customClickable { clickAction() },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    OthersItem(icon = icon, text = text)
                }
            }
        }
    }
}
