/*
 * Static composition local whose default value is null, supplied by NullLocalFactory.
 */
package app.compose.util

import androidx.compose.runtime.staticCompositionLocalOf

val local = staticCompositionLocalOf(NullLocalFactory.Companion.instance)
