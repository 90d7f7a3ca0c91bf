/*
 * Adds a merged semantics node that hides the element from accessibility services.
 */
package app.compose.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

fun Modifier.invisibleToUser(): Modifier = semantics(true, InvisibleToUserSetter.Companion.instance)
