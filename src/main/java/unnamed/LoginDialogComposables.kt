/*
 * Keeps login-dialog texts as composable lambdas of two kinds: OK and Cancel labels with a
 * RowScope receiver for button slots, and full-width 14 sp heading texts with no receiver that fit
 * any composable slot. Each lambda looks up its string and color through resources while
 * composing. None of them holds state, so they can be invoked in any order, and as often as
 * needed.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callazo.novel.R

object LoginDialogComposables {

    /**
     * Medium weight sets the confirm label apart from the cancel label, which has the same 12 sp
     * size and color but the default weight.
     */
    val loginOkButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.ok),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    val loginCancelButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
            )
        )
    }

    /**
     * With no RowScope receiver this fits a plain composable slot such as a dialog title;
     * fillMaxWidth makes the text take all the width its parent allows rather than shrinking to
     * the string.
     */
    val forgotPasswordText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.forgot_password),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    /**
     * Renders the same string and style as loginOkButton, so a style change must be repeated in
     * each numbered label to keep them alike.
     */
    val loginOkButton2: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.ok),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    val loginCancelButton2: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
            )
        )
    }

    /**
     * Uses the darker black_3a3a3c color resource instead of default_color, as all three
     * full-width texts here do.
     */
    val securityQuestionText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.security_question),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    val loginOkButton3: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.ok),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    /**
     * Like the other cancel labels it sets no fontWeight, so TextStyle falls back to the default
     * weight.
     */
    val loginCancelButton3: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
            )
        )
    }

    val newPasswordText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.new_password),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }
}
