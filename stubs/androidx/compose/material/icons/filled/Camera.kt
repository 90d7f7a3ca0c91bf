// Stand-in for material-icons-extended's Icons.Filled.Camera (not served): a camera body with its lens, drawn here.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector

private var camera: ImageVector? = null

val Icons.Filled.Camera: ImageVector
    get() = camera ?: materialIcon(name = "Filled.Camera") {
        materialPath(pathFillType = PathFillType.EvenOdd) {
            // body with the viewfinder bump on top
            moveTo(2f, 7f); lineTo(7f, 7f); lineTo(9f, 4f); lineTo(15f, 4f); lineTo(17f, 7f)
            lineTo(22f, 7f); lineTo(22f, 20f); lineTo(2f, 20f); close()
            // the lens, cut out
            moveTo(12f, 9f)
            arcTo(4f, 4f, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = 12f, y1 = 17f)
            arcTo(4f, 4f, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = 12f, y1 = 9f)
            close()
        }
    }.also { camera = it }
