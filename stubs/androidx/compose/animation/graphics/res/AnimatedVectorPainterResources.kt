// Stand-in for Compose's animation-graphics painter (not served here): the animated vector's painter is a plain chevron, down at the start and up at the end.
@file:JvmName("AnimatedVectorPainterResources_androidKt")

package androidx.compose.animation.graphics.res

import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

@Composable
fun rememberAnimatedVectorPainter(animatedImageVector: AnimatedImageVector, atEnd: Boolean): Painter =
    rememberVectorPainter(if (atEnd) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown)
