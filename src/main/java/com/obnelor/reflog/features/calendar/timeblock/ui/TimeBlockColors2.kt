/*
 * Works out the fill, accent, border and text colours of calendar time blocks, and the text style
 * that fits a block's height. The block helpers take a NotificationDispatcher, which CustomizeTab
 * builds from a PreviewItem or ScheduleBlock, and read its color, itemType and isMuted values.
 * When the item has its own ARGB colour, that colour is the base. Otherwise the base is a blend of
 * the theme's on-surface and on-secondary colours, and muted items are then desaturated. The light
 * or dark choice comes from isDarkBackground and the theme is read through LocalContext, so the
 * helpers must be called during composition.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isSpecified
import androidx.core.graphics.ColorUtils
import app.theme2.currentColors
import app.preview.PreviewItem
import app.preview.ScheduleBlock
import com.obnelor.reflog.ColorRes
import priority.Priority
import app.priority.ui.PriorityHelper
import app.ui.resolveThemeAttr

@Suppress("DEPRECATION")
object TimeBlockColors {

    /**
     * Outline tones picked by outlineColor: darkTone when the background counts as dark, lightTone
     * otherwise.
     */
    private val lightTone = Color(0xFFECECEC)
    private val darkTone = Color(0xFF343434)

    @Composable
    private fun baseTextColor(): Color {
        val context = LocalContext.current
        return Color(context.resolveThemeAttr(ColorRes.colorOnSurface))
    }

    @Composable
    private fun contrastTextColor(): Color {
        val context = LocalContext.current
        return Color(context.resolveThemeAttr(ColorRes.colorOnSecondary))
    }

    @Composable
    private fun isDarkBackground(): Boolean {
        // True when the on-surface text colour has luminance above 0.5. The surface colour
        // itself is never measured.
        return ColorUtils.calculateLuminance(baseTextColor().toArgb()) > 0.5
    }

    /**
     * The background is resolved first so an item colour can be shaded to contrast with it. Done
     * tasks use the theme's completed colour. Cancelled tasks get the neutral tint from
     * resolvePriorityColor(null). Any other item whose candidate is null falls back to the theme
     * default colour.
     */
    @Composable
    fun blockColor(model: NotificationDispatcher): Color {
        val colors = currentColors()
        val bgColor = blockBackgroundColor(model)

        return when (model.itemType) {
            TimeBlockItemType.TaskDone -> {
                colors.completedColor
            }
            TimeBlockItemType.TaskCancelled -> resolvePriorityColor(null)
            else -> {
                val eventColor = model.color?.let { fromArgb(it) }
                val candidate = eventColor?.let {
                    findShadeWithContrast(it, bgColor, isDarkBg = isDarkBackground())
                }
                candidate ?: colors.defaultColor
            }
        }
    }

    @Composable
    fun blockBackgroundColor(model: NotificationDispatcher): Color {
        // These fill parameters are used both to resolve the item colour and for the theme-colour
        // blend when the item has no colour.
        val tone = defaultParamsState.current
        val eventColor = model.color?.let { fromArgb(it) }
        val candidate = eventColor?.let {
            resolveFillColor(it, isDarkBackground = isDarkBackground(), params = tone)
        }
        val base = candidate ?: blendFill(baseTextColor(), contrastTextColor(), tone)
        // Muting applies after either source is chosen, scaling saturation by 0.3 so the block is
        // greyed but keeps its hue.
        return if (model.isMuted) scaleSaturation(base, 0.3f) else base
    }

    /**
     * Text colour follows the final background, muting included, so it always matches what is
     * drawn.
     */
    @Composable
    fun blockContentColor(model: NotificationDispatcher): Color {
        return contentColor(blockBackgroundColor(model))
    }

    /**
     * These wrappers convert both item kinds through CustomizeTab so they share one colour path.
     */
    @Composable
    fun allDayItemBackgroundColor(item: PreviewItem): Color = blockBackgroundColor(CustomizeTab.fromAllDayItem(item))

    @Composable
    fun timedItemBackgroundColor(item: ScheduleBlock): Color = blockBackgroundColor(CustomizeTab.fromTimedItem(item))

    @Composable
    fun allDayItemBlockColor(item: PreviewItem): Color = blockColor(CustomizeTab.fromAllDayItem(item))
    @Composable
    fun allDayItemContentColor(item: PreviewItem): Color = blockContentColor(CustomizeTab.fromAllDayItem(item))
    @Composable
    fun timedItemBlockColor(item: ScheduleBlock): Color = blockColor(CustomizeTab.fromTimedItem(item))
    @Composable
    fun timedItemContentColor(item: ScheduleBlock): Color = blockContentColor(CustomizeTab.fromTimedItem(item))

    /**
     * Passes false for fullscreen, so an all-day item being dragged always shows its border colour
     * rather than the surface.
     */
    @Composable
    fun allDayItemDragColor(item: PreviewItem): Color = blockColorOrSurface(CustomizeTab.fromAllDayItem(item), false)

    /**
     * Outside fullscreen this mirrors blockBackgroundColor but uses the border variants of the
     * resolve and blend helpers, with the same muting.
     */
    @Composable
    fun blockColorOrSurface(model: NotificationDispatcher, isFullscreen: Boolean): Color {
        if (isFullscreen) return MaterialTheme.colorScheme.surface
        val tone = defaultParamsState.current
        val accent = model.color?.let { fromArgb(it) }
        val candidate = accent?.let {
            resolveBorderColor(it, isDarkBackground = isDarkBackground(), params = tone)
        }
        val base = candidate ?: blendBorder(baseTextColor(), contrastTextColor(), tone)
        return if (model.isMuted) scaleSaturation(base, 0.3f) else base
    }

    @Composable
    fun dimmedSurfaceColor(): Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)

    @Composable
    fun timedItemColorForState(item: ScheduleBlock, isFullscreen: Boolean): Color {
        return blockColorOrSurface(CustomizeTab.fromTimedItem(item), isFullscreen)
    }

    @Composable
    fun outlineColor(): Color {
        return if (isDarkBackground()) darkTone else lightTone
    }

    /**
     * Returns null rather than a fallback for a missing or UNPRIORITZED priority, so callers can
     * pick their own default.
     */
    @Composable
    fun priorityColorOrNull(priority: Priority?): Color? {
        if (priority == null || priority == Priority.UNPRIORITZED) return null
        val context = LocalContext.current
        return Color(PriorityHelper.colorFor(priority, context))
    }

    /**
     * blockColor only calls this with null for cancelled tasks. That yields the on-surface colour
     * darkened by 0.10 on a dark background or lightened by 0.10 on a light one.
     */
    @Composable
    private fun resolvePriorityColor(priority: Priority?): Color {
        val context = LocalContext.current
        if (priority != null && priority != Priority.UNPRIORITZED) {
            return Color(PriorityHelper.colorFor(priority, context))
        }
        val bgColor = Color(context.resolveThemeAttr(ColorRes.colorOnSurface))
        return if (isDarkBackground()) {
            darkenColor(bgColor, 0.10f)
        } else {
            lightenColor(bgColor, 0.10f)
        }
    }

    @Composable
    fun baseTextStyle(): TextStyle = MaterialTheme.typography.bodyMedium

    /**
     * Micro blocks keep bodyMedium's other attributes but take font size and line height from
     * microSizes, converted with the current density.
     */
    @Composable
    fun typographyForHeight(heightClass: TimeBlockDensity): TextStyle = when (heightClass) {
        TimeBlockDensity.Standard -> baseTextStyle()
        TimeBlockDensity.Micro -> {
            val density = LocalDensity.current
            val baseTypography = baseTextStyle()
            val dims = microSizes
            baseTypography.copy(
                fontSize = with(density) { dims.fontSize.toSp() },
                lineHeight = with(density) { dims.lineHeight.toSp() },
            )
        }
    }

    /**
     * Picks a density class by comparing the block height with one line of body text. For example,
     * bodyMedium at 14sp with no line height gives 17.5sp, which at font scale 1 is 17.5 dp passed
     * to heightClassFor.
     */
    @Composable
    fun heightClass(height: Float): TimeBlockDensity {
        val typography = baseTextStyle()
        val density = LocalDensity.current
        // Falls back to an estimate from the font size when no line height is set
        val lineHeight = if (typography.lineHeight.isSpecified) typography.lineHeight else typography.fontSize * 1.25f
        val minLabelHeightPx = with(density) { lineHeight.toDp().value }
        return heightClassFor(height, minLabelHeightPx)
    }
}
