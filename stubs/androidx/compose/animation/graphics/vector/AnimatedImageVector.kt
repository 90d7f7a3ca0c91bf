// Stand-in for Compose's animation-graphics AnimatedImageVector (animation-graphics is not served here; the calendar sheet's chevron asks for it): names the animated-vector drawable, which is not played.
package androidx.compose.animation.graphics.vector

class AnimatedImageVector internal constructor(val drawableId: Int) {
    companion object
}
