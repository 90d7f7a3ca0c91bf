// Stand-in for Compose's animation-graphics resources (not served here): an animated-vector drawable is named, not loaded or played.
@file:JvmName("AnimatedVectorResources_androidKt")

package androidx.compose.animation.graphics.res

import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun AnimatedImageVector.Companion.animatedVectorResource(id: Int): AnimatedImageVector = remember(id) { AnimatedImageVector(id) }
