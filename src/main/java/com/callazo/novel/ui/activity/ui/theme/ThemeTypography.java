package com.callazo.novel.ui.activity.ui.theme;

import b4.h0_2;

import com.callazo.novel.R;

import d3.w1_2;

import g4.b0_2;
import g4.j_2;
import g4.k_2;
import g4.m_2;
import g4.q_2;

import h2.h4_2;

import n4.y_2;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static values; nothing here changes after class load.
 */
public abstract class ThemeTypography {

    // Private constants
    @NotNull
    private static final k_2 tamarilloJf = m_2.b(q_2.b(R.font.tamarillo_jf, null, 0, 0, 14, null));

    @NotNull
    private static final j_2 robotoRegular = q_2.b(R.font.roboto_regular, null, 0, 0, 14, null);

    @NotNull
    private static final j_2  robotoBold = q_2.b(R.font.roboto_bold, null, 0, 0, 14, null);

    @NotNull
    private static final j_2  robotoItalic = q_2.b(R.font.roboto_italic, null, 0, 0, 14, null);

    /**
     * Static fields initialise in textual order. The three j_2 fields must stay above this line,
     * or this field would read null.
     */
    @NotNull
    private static final k_2 robotoFontFamily = m_2.a(CollectionsKt.listOf(new j_2[]{robotoRegular, robotoBold, robotoItalic}));

    /**
     * Must stay above Typography, which reads it while initialising.
     */
    private static final long blackText = w1_2.b(R.color.black_3a3a3c);

    /**
     * Arguments are positional. Many slots share the types long or Object, so a value moved to the
     * wrong slot still compiles.
     */
    @NotNull
    private static final h4_2 Typography = new h4_2(
            null,
            new h0_2(
                    w1_2.d(4288323750L), // grey text color
                    y_2.e(14),
                    null,
                    null,
                    null,
                    robotoFontFamily,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16777180,
                    null
            ),
            null,
            null,
            null,
            null,
            new h0_2(
                    blackText, // blackText color
                    y_2.e(20),
                    b0_2.c.b(),
                    null,
                    null,
                    robotoFontFamily,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16777176,
                    null
            ),
            new h0_2(
                    0L,
                    y_2.e(16),
                    b0_2.c.b(),
                    null,
                    null,
                    robotoFontFamily,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16777177,
                    null
            ),
            null,
            new h0_2(
                    0L,
                    y_2.e(16),
                    b0_2.c.e(),
                    null,
                    null,
                    k_2.c.a(),
                    null,
                    y_2.c(0.5),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    y_2.e(24),
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16645977,
                    null
            ),
            new h0_2(
                    blackText,
                    y_2.e(14),
                    null,
                    null,
                    null,
                    robotoFontFamily,
                    null,
                    y_2.c(0.25),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16777052,
                    null
            ),
            null,
            new h0_2(
                    blackText,
                    y_2.e(20),
                    b0_2.c.b(),
                    null,
                    null,
                    robotoFontFamily,
                    null,
                    y_2.c(0.25),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16777048,
                    null
            ),
            new h0_2(
                    blackText,
                    y_2.e(16),
                    null,
                    null,
                    null,
                    robotoFontFamily,
                    null,
                    y_2.c(0.25),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16777052,
                    null
            ),
            null,
            18749,
            null
    );

    // Public getters
    @NotNull
    public static j_2 getRobotoRegular() {
        return robotoRegular;
    }

    @NotNull
    public static j_2 getRobotoBold() {
        return robotoBold;
    }

    @NotNull
    public static j_2 getRobotoItalic() {
        return robotoItalic;
    }

    @NotNull
    public static k_2 getRobotoFontFamily() {
        return robotoFontFamily;
    }

    public static long getBlackText() {
        return blackText;
    }

    /**
     * Returns the single instance built at class load; every caller shares it.
     */
    @NotNull
    public static h4_2 getTypography() {
        return Typography;
    }
}
