/*
 * Defines the app's Material 3 text styles. Three Roboto font files are grouped into one family,
 * and the typography object sets size, weight, spacing and colour for seven roles, most using that
 * family and bodyLarge using the default one. Roles not set keep Typography's defaults.
 */
package com.callazo.novel.ui.activity.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callazo.novel.R

/**
 * Holds only values; nothing here changes after it is first read.
 */
object ThemeTypography {

    private val tamarilloJf = FontFamily(Font(R.font.tamarillo_jf))

    /**
     * Regular, bold and italic; the family picks among them by the requested weight and style.
     */
    val robotoRegular = Font(R.font.roboto_regular)

    val robotoBold = Font(R.font.roboto_bold)

    val robotoItalic = Font(R.font.roboto_italic)

    /**
     * Must stay below the three fonts above, which it reads while initialising.
     */
    val robotoFontFamily = FontFamily(listOf(robotoRegular, robotoBold, robotoItalic))

    /**
     * Must stay above typography, which reads it while initialising.
     */
    val blackText = Color(0xFF3A3A3C)

    /**
     * titleMedium and bodyLarge set no colour, so text using them takes the colour from where it
     * is drawn.
     */
    val typography = Typography(
        displayMedium = TextStyle(
            color = Color(4288323750), // grey text color
            fontSize = 14.sp,
            fontFamily = robotoFontFamily
        ),
        titleLarge = TextStyle(
            color = blackText,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = robotoFontFamily
        ),
        titleMedium = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = robotoFontFamily
        ),
        bodyLarge = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.5.sp,
            lineHeight = 24.sp
        ),
        bodyMedium = TextStyle(
            color = blackText,
            fontSize = 14.sp,
            fontFamily = robotoFontFamily,
            letterSpacing = 0.25.sp
        ),
        labelLarge = TextStyle(
            color = blackText,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = robotoFontFamily,
            letterSpacing = 0.25.sp
        ),
        labelMedium = TextStyle(
            color = blackText,
            fontSize = 16.sp,
            fontFamily = robotoFontFamily,
            letterSpacing = 0.25.sp
        )
    )
}
