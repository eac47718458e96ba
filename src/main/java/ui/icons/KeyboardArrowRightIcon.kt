/*
 * Defines a right-arrow vector icon as an extension on the auto-mirrored filled icon set, built on
 * first access and cached in a file-level variable.
 */
package ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Stays null until the first read; each later read returns the same built vector.
 */
private var _keyboardArrowRight: ImageVector? = null

public val Icons.AutoMirrored.Filled.KeyboardArrowRight: ImageVector
    get() {
        if (_keyboardArrowRight != null) {
            return _keyboardArrowRight!!
        }
        // With autoMirror set, the arrow flips horizontally in right-to-left layouts; the 24-unit
        // viewport matches the 24 dp default size.
        _keyboardArrowRight = Builder(name = "AutoMirrored.Filled.KeyboardArrowRight", defaultWidth =
                24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f,
                autoMirror = true).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 1.0f,
                    pathFillType = NonZero) {
                // Traces the chevron from (8.59,16.59) to (13.17,12), (8.59,7.41), (10,6), the tip
                // (16,12), then (10,18) and back to the start.
                moveTo(8.59f, 16.59f)
                lineTo(13.17f, 12.0f)
                lineTo(8.59f, 7.41f)
                lineTo(10.0f, 6.0f)
                lineToRelative(6.0f, 6.0f)
                lineToRelative(-6.0f, 6.0f)
                lineToRelative(-1.41f, -1.41f)
                close()
            }
        }
        .build()
        return _keyboardArrowRight!!
    }
