package app.chart

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/** Colours of a share card: the page, its panel, the rows on the panel and their text. */
data class ShareCardTheme(
    val background: Color,
    val panelColor: Color,
    val surfaceColor: Color,
    val primaryTextColor: Color,
    val secondaryTextColor: Color,
    val dividerColor: Color,
    val highlightColor: Color,
    val onHighlightColor: Color,
) {
    /** A card item's stored ARGB colour, fully opaque. */
    fun tintFor(color: Long): Color = Color(color or 0xFF000000L)

    /** Black or white, whichever reads on [color]. */
    fun onLineColor(color: Color): Color = if (color.luminance() > 0.5f) Color.Black else Color.White

}

/** Receives the tag of a card text or label that does not fit its place. */
val LocalOverflowReporter = staticCompositionLocalOf<(String) -> Unit> { {} }

val LabelShape = RoundedCornerShape(50)

/**
 * A text of a share card, in sp of the card's fixed density. A [tag] names the text for tests and
 * is reported through [LocalOverflowReporter] when the text is cut.
 */
@Composable
fun CardText(
    text: String,
    fontSize: Float,
    fontWeight: FontWeight,
    color: Color,
    modifier: Modifier = Modifier,
    letterSpacing: Float = 0f,
    lineHeight: Float? = null,
    maxLines: Int = 1,
    textAlign: TextAlign? = null,
    tag: String? = null,
) {
    val report = LocalOverflowReporter.current
    BasicText(
        text = text,
        modifier = if (tag != null) modifier.testTag(tag) else modifier,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { if (tag != null && it.hasVisualOverflow) report(tag) },
        style = TextStyle(
            color = color,
            fontSize = fontSize.sp,
            fontWeight = fontWeight,
            fontFamily = FontFamily.Default,
            letterSpacing = letterSpacing.em,
            lineHeight = lineHeight?.em ?: androidx.compose.ui.unit.TextUnit.Unspecified,
            textAlign = textAlign ?: TextAlign.Unspecified,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        ),
    )
}
