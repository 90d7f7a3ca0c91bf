/*
 * Holds fixed composable lambdas that each render one label for the novel editing screen. The
 * labels are captions for adding a chapter, deleting the novel, cancelling, taking a camera
 * picture, choosing from the library, saving and deleting, plus a title and a description for
 * deleting the novel. Each lambda is kept as a val in an object, so it is created once and callers
 * can pass the same instance as slot content instead of building a new lambda at every call site.
 * Strings and colours are read from resources each time a lambda composes, so they follow the
 * current configuration.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

/**
 * Lambdas with a RowScope receiver can only be passed where the caller supplies a Row scope. The
 * receiver-less ones (lambda_1, lambda_11, lambda_12) fit plain composable slots.
 */
object EditNovelComposableSingletons {
    //    默认的lambda
    internal val lambda_1: @Composable () -> Unit = { }

    /**
     * 增加新章节的
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.add_new_chapter),
            color = colorResource(id = R.color.white),
            style = MaterialTheme.typography.body1.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            ),
            textAlign = TextAlign.Center
        )
    }

    internal val lambda_3: @Composable RowScope.() -> Unit = {
        val string = stringResource(id = R.string.delete_novel)
        val color = colorResource(id = R.color.white)
        val textAlign = TextAlign.Center
        val style = MaterialTheme.typography.body1.copy(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        CommonText(
            text = string,
            color = color,
            style = style,
            textAlign = textAlign
        )
    }
    /**
     * Same layout as lambda_3 but Bold rather than Medium, so the cancel caption differs in weight
     * from the action captions.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        val string = stringResource(id = R.string.cancel)
        val color = colorResource(id = R.color.white)
        val textAlign = TextAlign.Center
        val style = MaterialTheme.typography.body1.copy(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        CommonText(
            text = string,
            color = color,
            style = style,
            textAlign = textAlign
        )
    }
    /**
     * Unlike lambda_2, it passes no style or alignment, so the text gets whatever defaults
     * CommonText applies.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.add_new_chapter),
            color = colorResource(id = R.color.white)
        )
    }
    internal val lambda_6: @Composable RowScope.() -> Unit = {
        val string = stringResource(id = R.string.title_camera)
        val textAlign = TextAlign.Center
        val style = MaterialTheme.typography.body1.copy(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        CommonText(
            text = string,
            color = colorResource(id = R.color.white),
            textAlign = textAlign,
            style = style
        )
    }
    internal val lambda_7: @Composable RowScope.() -> Unit = {
        val string = stringResource(id = R.string.choose_from_libray)
        val color = colorResource(id = R.color.white)
        val textAlign = TextAlign.Center
        val style = MaterialTheme.typography.body1.copy(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        CommonText(
            text = string,
            color = color,
            textAlign = textAlign,
            style = style
        )
    }
    /**
     * Same string, colour, alignment and Bold style as lambda_4, kept as a separate instance.
     */
    internal val lambda_8: @Composable RowScope.() -> Unit = {
        val string = stringResource(id = R.string.cancel)
        val color = colorResource(id = R.color.white)
        val textAlign = TextAlign.Center
        val style = MaterialTheme.typography.body1.copy(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        CommonText(
            text = string,
            color = color,
            textAlign = textAlign,
            style = style
        )
    }

    /**
     * Uses material3 Text with an explicit TextStyle rather than theme typography, so the 12sp
     * size and default_color do not depend on the theme's type scale. Bold sets it apart from
     * lambda_10.
     */
    internal val lambda_9: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.delete),
            style = TextStyle(color = colorResource(id = R.color.default_color), fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
        )
    }
    /**
     * Same size and colour as lambda_9 but normal weight.
     */
    internal val lambda_10: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(color = colorResource(id = R.color.default_color), fontSize = 12.sp)
        )
    }

    /**
     * fillMaxWidth makes the text take the full width its parent allows. No textAlign is passed,
     * so horizontal alignment is left to CommonText.
     */
    internal val lambda_11: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.delete_novel),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(R.color.black_3a3a3c),
                fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
        )
    }

    /**
     * Uses exactly the same style as lambda_11, so this text and that title match in colour, size
     * and weight.
     */
    internal val lambda_12: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.delete_this_novel_description),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(R.color.black_3a3a3c),
                fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
        )
    }

    /**
     * Pairs with lambda_14 in the same way lambda_9 pairs with lambda_10: a bold action caption
     * beside a plain-weight cancel caption of equal size and colour.
     */
    internal val lambda_13: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.save),
            style = TextStyle(color = colorResource(id = R.color.default_color), fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
        )
    }

    internal val lambda_14: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.cancel),
            style = TextStyle(color = colorResource(id = R.color.default_color), fontSize = 12.sp)
        )
    }

}
