/*
 * Stores an OK and a Cancel label as composable lambdas that a dialog can hand straight to its
 * button slots; each looks up its text and color from app resources as it composes.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callazo.novel.R

object FollowBlockDialogComposables {

    /**
     * The RowScope receiver matches the content slot of row-based buttons such as Material3
     * TextButton; only this label uses Medium weight.
     */
    val followBlockOkButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.ok),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    val followBlockCancelButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
            )
        )
    }
}
