// Stand-in for Compose Material 2's MaterialTheme (material M2 is not served; material3 has no typography.body1/colors.background): the Material 2 default type scale and light colours that the callers read.
package androidx.compose.material

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object MaterialTheme {
    val typography = Typography()
    val colors = Colors()
}

class Typography(
    val h1: TextStyle = TextStyle(fontWeight = FontWeight.Light, fontSize = 96.sp, letterSpacing = (-1.5).sp),
    val body1: TextStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, letterSpacing = 0.5.sp),
    val button: TextStyle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 14.sp, letterSpacing = 1.25.sp)
)

class Colors(val background: Color = Color.White)
