/*
 * Builds two Compose share-card layouts: a tall labeled panel, and a compact one-text card. The
 * labeled panel stacks a pill-shaped label, optional detail text and caller-supplied content above
 * a footer string. The compact card lays out at a fixed design size and is then scaled to the
 * width it receives. Both layouts rely on autoSizeText, which measures the text at falling font
 * sizes so that it keeps to two lines.
 */
package app.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.obnelor.reflog.StringRes

/**
 * An Int argument is a percentage, and 50% rounds each corner by half the shorter side, giving a
 * capsule.
 */
val cornerShape = RoundedCornerShape(50)

@Composable
fun labeledPanel(
    theme: ShareCardTheme,
    label: String,
    detail: String?,
    panel: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .size(540.dp, 675.dp)
            .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(32.dp))
                .then(Modifier.background(theme.panelColor))
                .padding(32.dp, 28.dp)
        ) {
            Box(
                modifier = Modifier
                    .clip(cornerShape)
                    .then(Modifier.background(theme.highlightColor))
                    .padding(12.dp, 6.dp),
            ) {
                CardText(
                    label,
                    12f,
                    TextStyles.bodyStyle,
                    theme.onHighlightColor,
                    letterSpacing = 0.06f,
                    tag = "label",
                )
            }
            // When detail is null, the caller's panel content sits directly under the label.
            detail?.let {
                autoSizeText(it, theme, Modifier.padding(top = 14.dp))
            }
            panel()
        }
        CardText(
            stringResource(StringRes.lg),
            20f,
            TextStyles.titleStyle,
            theme.secondaryTextColor,
            modifier = Modifier.padding(horizontal = 8.dp),
            letterSpacing = -0.02f,
        )
    }
}

@Composable
private fun autoSizeText(text: String, theme: ShareCardTheme, modifier: Modifier) {
    val textMeasurer = rememberTextMeasurer()
    // The 428 dp equals labeledPanel's inner width: 540 minus 2×24 outer padding minus 2×32 panel
    // padding.
    val maxWidth = with(LocalDensity.current) { 428.dp.roundToPx() }
    // Shrink the font until the text fits in two lines or the minimum size is reached.
    val fontSize = remember(text, maxWidth) {
        val max = 44f
        val min = 28f
        var currSize = max

        // The size falls in steps of 2 from 44. If 30 still needs more than two lines it drops to
        // 28, and the loop stops without measuring 28. The maxLines of 2 below then cuts the text
        // off.
        while (currSize > min) {
            // This style matches the weight, letter spacing and font padding passed to CardText,
            // so the measured line count fits what is drawn.
            val r = textMeasurer.measure(
                text,
                TextStyle(
                    fontSize = currSize.sp,
                    fontWeight = TextStyles.titleStyle,
                    fontFamily = FontFamily.Default,
                    letterSpacing = (-0.03f).em,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
                constraints = Constraints(maxWidth = maxWidth),
            )
            if (r.lineCount > 2) {
                currSize -= 2
            } else {
                break
            }
        }

        currSize
    }

    CardText(
        text,
        fontSize,
        TextStyles.titleStyle,
        theme.primaryTextColor,
        modifier = modifier,
        letterSpacing = -0.03f,
        lineHeight = 1f,
        maxLines = 2,
        tag = "text",
    )
}

@Composable
fun sizedCard(text: String, theme: ShareCardTheme, modifier: Modifier = Modifier) {
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .then(Modifier.background(theme.background))
            .padding(12.dp)
            .fillMaxWidth()
            .aspectRatio(3.4166667f),
    ) {
        // The card is laid out at a fixed design size and scaled down to the available width.
        val scale = constraints.maxWidth / (492f * 2)

        Box(
            modifier = Modifier
                .wrapContentSize(androidx.compose.ui.Alignment.TopStart, unbounded = true)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    // A top-left origin keeps the scaled card anchored to the corner of its box.
                    transformOrigin = TransformOrigin(0f, 0f)
                },
        ) {
            val width = 492f
            val height = 144f
            CompositionLocalProvider(
                LocalDensity provides Density(2f, 1f),
            ) {
                Box(
                    modifier = Modifier
                        .size(width.dp, height.dp)
                        .clip(RoundedCornerShape(32.dp))
                        .then(Modifier.background(theme.panelColor))
                        .padding(28.dp),
                ) {
                    autoSizeText(text, theme, Modifier)
                }
            }
        }
    }
}
