/*
 * Holds six fixed Compose colors as raw long values, since Compose's Color is an inline value
 * class that Java sees as long. Each value is built once at class load by ColorKt.Color from a
 * constant literal and returned unchanged by its getter.
 */
package com.callazo.novel.ui.activity.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ThemeColors {

    /**
     * Callers get the packed long, not a Color object. Pass it straight back into Compose APIs
     * that take Color.
     */
    private static final long Purple80 = ColorKt.Color(4291869951L);
    private static final long PurpleGrey80 = ColorKt.Color(4291609308L);
    private static final long Pink80 = ColorKt.Color(4293900488L);

    private static final long Purple40 = ColorKt.Color(4284895396L);
    private static final long PurpleGrey40 = ColorKt.Color(4284636017L);
    private static final long Pink40 = ColorKt.Color(4286403168L);

    // Public getters
    public static long getPurple80() {
        return Purple80;
    }

    public static long getPurpleGrey80() {
        return PurpleGrey80;
    }

    public static long getPink80() {
        return Pink80;
    }

    public static long getPurple40() {
        return Purple40;
    }

    public static long getPurpleGrey40() {
        return PurpleGrey40;
    }

    public static long getPink40() {
        return Pink40;
    }
}
