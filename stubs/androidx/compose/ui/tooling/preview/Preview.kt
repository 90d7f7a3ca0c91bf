// Stand-in for Compose's @Preview annotation (ui-tooling-preview is not served): marks a composable for the IDE preview; nothing reads it at run time.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class Preview(val showBackground: Boolean = false)
