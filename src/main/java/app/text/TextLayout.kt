/*
 * Renders one string through BasicText with a sans-serif font, em-based letter spacing and line
 * height, and an ellipsis on overflow. A remembered one-slot array keeps the latest layout result.
 * The layout callback fills that slot, and the layout modifier reads it to size the box to a whole
 * number of lines. When a tag is passed and the text overflows its height, the tag goes to the
 * function from LocalTextLayout. Start and End alignment are turned into a fixed side before
 * styling.
 */
package app.text

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.dates.isRtl

/**
 * The default is a lambda that does nothing, so overflow reports are dropped unless an ancestor
 * provides a function.
 */
val LocalTextLayout = compositionLocalOf<(String) -> Unit> { {} }

@Composable
fun Text(
    text: String,
    fontSize: Float,
    weight: FontWeight,
    color: Color,
    modifier: Modifier = Modifier,
    letterSpacing: Float = 0f,
    lineHeight: Float? = null,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
    onTextLayout: String? = null
) {
    val report = LocalTextLayout.current
    // Two weights use a tighter line height unless one is given
    val lineHeightScale = lineHeight
        ?: if (weight == FontWeight.Bold || weight == FontWeight.Black) 1.2f else 1.302f
    // A plain array rather than state, so writing the result during layout causes no
    // recomposition. Before the first layout the slot is null.
    val layoutResults = remember { arrayOfNulls<TextLayoutResult>(1) }
    val style = TextStyle(
        color = color,
        fontSize = fontSize.sp,
        fontWeight = weight,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = letterSpacing.em,
        textAlign = resolveAlign(textAlign, isRtl()),
        lineHeight = lineHeightScale.em,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None
        )
    )
    val onLayout = remember(onTextLayout, layoutResults, report) {
        { result: TextLayoutResult ->
            layoutResults[0] = result
            // Reports only when a tag is given and lines were cut by height, for example when
            // maxLines is reached.
            if (onTextLayout != null && result.didOverflowHeight) {
                report(onTextLayout)
            }
            Unit
        }
    }
    BasicText(
        text = text,
        // Height is a whole number of lines, with the text centred vertically in it
        modifier = modifier.layout { measurable, constraints ->
            val placeable = measurable.measure(
                constraints.copy(
                    maxHeight = Int.MAX_VALUE
                )
            )
            // Falls back to one line until a layout result exists.
            val lines = layoutResults[0]?.lineCount ?: 1
            // Example: 2 lines at fontSize 16 with scale 1.302 give 41.664sp. That is rounded to
            // pixels, then clamped to the incoming height bounds.
            val contentHeight = (lines * (fontSize * lineHeightScale)).sp.roundToPx()
                .coerceIn(constraints.minHeight, constraints.maxHeight)
            layout(placeable.width, contentHeight) {
                // The offset goes negative when the text is taller than the clamped box, which
                // shifts it up so it stays centred.
                placeable.place(0, (contentHeight - placeable.height) / 2)
            }
        },
        style = style,
        onTextLayout = onLayout,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines
    )
}

// Turns Start/End into a fixed side for the given direction
private fun resolveAlign(align: TextAlign, rtl: Boolean): TextAlign {
    if (align == TextAlign.Start) {
        return if (rtl) TextAlign.Right else TextAlign.Left
    }
    if (align == TextAlign.End) {
        return if (rtl) TextAlign.Left else TextAlign.Right
    }
    // Center and Justify pass through unchanged.
    return align
}
