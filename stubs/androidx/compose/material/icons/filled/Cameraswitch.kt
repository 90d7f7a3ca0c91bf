// Stand-in for material-icons-extended's Icons.Filled.Cameraswitch (not served): a camera body with two opposed arrows, drawn here.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector

private var cameraswitch: ImageVector? = null

val Icons.Filled.Cameraswitch: ImageVector
    get() = cameraswitch ?: materialIcon(name = "Filled.Cameraswitch") {
        materialPath(pathFillType = PathFillType.EvenOdd) {
            // body with the viewfinder bump on top
            moveTo(3f, 7f); lineTo(8f, 7f); lineTo(9.5f, 5f); lineTo(14.5f, 5f); lineTo(16f, 7f)
            lineTo(21f, 7f); lineTo(21f, 19f); lineTo(3f, 19f); close()
            // arrow to the right, cut out
            moveTo(6f, 9.5f); lineTo(14f, 9.5f); lineTo(14f, 8f); lineTo(17f, 10.25f); lineTo(14f, 12.5f); lineTo(14f, 11f); lineTo(6f, 11f); close()
            // arrow to the left, cut out
            moveTo(18f, 14.5f); lineTo(10f, 14.5f); lineTo(10f, 13f); lineTo(7f, 15.25f); lineTo(10f, 17.5f); lineTo(10f, 16f); lineTo(18f, 16f); close()
        }
    }.also { cameraswitch = it }
