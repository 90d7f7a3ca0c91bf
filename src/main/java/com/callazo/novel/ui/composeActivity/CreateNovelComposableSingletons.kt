/*
 * Provides three RowScope composable lambdas for the camera, gallery and cancel labels. Each one
 * renders centered white CommonText at 16 sp, built from the theme's body1 style.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

object CreateNovelComposableSingletons {
    /**
     * Copies body1 so that only the size and weight change, and the theme's other text attributes
     * are kept.
     */
    val lambda1: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.title_camera), colorResource(id = R.color.white ), style = MaterialTheme.typography.body1.copy( fontSize = 16.sp, fontWeight = FontWeight.Bold ), textAlign = TextAlign.Center )}
val lambda2: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.title_gallery), colorResource(id = R.color.white ), style = MaterialTheme.typography.body1.copy( fontSize = 16.sp, fontWeight = FontWeight.Bold ), textAlign = TextAlign.Center )}
/**
 * Cancel uses Medium weight instead of Bold, so it looks lighter than the camera and gallery
 * options.
 */
val lambda3: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.cancel), colorResource(id = R.color.white ), style = MaterialTheme.typography.body1.copy( fontSize = 16.sp, fontWeight = FontWeight.Medium ), textAlign = TextAlign.Center )}
}
