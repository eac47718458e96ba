/*
 * Renders a dashboard Card as a fixed-size share image and shows it scaled down to fit the space
 * it is given. ModelPreview fits the card into its constraints, scales it from the top-left corner
 * and records the drawing into the caller's GraphicsLayer so the same pixels can be captured.
 * ModelDisplay picks the title and hands the card to the renderer for its type, and shareCardTitle
 * supplies the default title for each card type.
 */
package app.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.dashboard.Card
import app.dashboard.HabitGridCard
import app.dashboard.MetroMapCard
import app.dashboard.ProjectJourneyCard
import app.dashboard.RhythmCard
import app.dashboard.WeekBarcodeCard
import com.obnelor.reflog.R

@Composable
internal fun ModelPreview(
    model: Card,
    theme: ShareCardTheme,
    captureLayer: GraphicsLayer,
    modifier: Modifier = Modifier,
    tag: String? = null,
    drawTitle: Boolean = true
) {
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // Fit the 1080x1920 card into the available space
        val scale = minOf(
            constraints.maxWidth / 1080f,
            constraints.maxHeight / 1920f
        )

        // Scale example: with 540 by 1200 px available, the factors are 0.5 and 0.625, so the
        // smaller, 0.5, is used and the preview is 540 by 960 px.
        val density = LocalDensity.current
        val previewWidth = with (density) { (1080f * scale).toDp() }
        val previewHeight = with (density) { (1920f * scale).toDp() }
        // The outer box reserves only the scaled size in the layout, while the inner box may
        // measure past it.
        Box(modifier = Modifier.size(previewWidth, previewHeight)) {
            // Unbounded wrapContentSize lets the card measure at its full 1080 by 1920 px even
            // though the parent is smaller.
            Box(
                modifier = Modifier
                    .wrapContentSize(AbsoluteAlignment.TopLeft, unbounded = true)
                    .graphicsLayer {
                        // Scaling around origin (0, 0) keeps the shrunk card pinned to the
                        // top-left of the reserved box.
                        scaleX = scale
                        scaleY = scale
                        transformOrigin = TransformOrigin(0f, 0f)
                    }
                    .drawWithContent {
                        // This draw step sits inside the scaling layer, so the recorded layer
                        // holds the card at full, unscaled size.
                        captureLayer.record { this@drawWithContent.drawContent() }
                        // The recorded layer must be drawn again here, because recording alone
                        // puts nothing on screen.
                        drawLayer(captureLayer)
                    }
            ) {
                ModelDisplay(
                    model,
                    theme,
                    tag,
                    drawTitle
                )
            }
        }
    }
}

@Composable
fun ModelDisplay(model: Card, theme: ShareCardTheme, tag: String? = null, drawTitle: Boolean = true) {
    // Render at a fixed density so the card looks the same on every device
    CompositionLocalProvider(LocalDensity provides Density(2f, 1f)) {
        // A non-null tag replaces the default title, and drawTitle set to false passes null to the
        // renderer.
        val t = if (drawTitle) {
            tag ?: shareCardTitle(model)
        } else {
            null
        }

        Box(
            modifier = Modifier
                .size(540.dp, 960.dp)
                .background(theme.background),
            contentAlignment = Alignment.Center
        ) {
            when (model) {
                is ProjectJourneyCard -> shareCard(model, theme, t)
                is HabitGridCard -> ShareCard(model, theme, t)
                is WeekBarcodeCard -> ShareCard(model, theme, t)
                is MetroMapCard -> drawShareCard(model, theme, t)
                is RhythmCard -> drawShareCard(model, theme, t)
            }
        }
    }
}

@Composable
fun shareCardTitle(model: Card): String {
    // This is a when expression, so every Card subtype needs a branch, and a new subtype also
    // needs a branch in ModelDisplay.
    return when (model) {
        is ProjectJourneyCard -> model.title
        is HabitGridCard -> stringResource(R.string.habit_grid_title)
        is WeekBarcodeCard -> stringResource(R.string.week_barcode_title)
        is MetroMapCard -> stringResource(R.string.metro_map_title)
        is RhythmCard -> stringResource(R.string.rhythm_title)
    }
}
