package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isUnspecified
import colormath.ColorMath
import app.res.ColorIds
import priority.Priority
import priorityui.PriorityResolver
import app.schedule.AgendaRow
import app.schedule.ScheduleBlock
import app.theme2.currentColors
import util.ColorUtils

/**
 * Centralized style configurations for time block cards.
 * All card visual styling should be defined here and reused across the app.
 */
internal object TimeBlockStyles {

    /**
     * Highlight color for interactive overlays (click, long-press, drag).
     * Light gray in light mode, dark gray in dark mode.
     */
    private val lightHighlightColor = Color(0xFFECECEC)
    private val darkHighlightColor = Color(0xFF343434)

    /**
     * Gets the surface color from theme.
     */
    @Composable
    private fun getThemeSurfaceColor(): Color {
        val context = LocalContext.current
        val colorInt = ColorUtils.resolveColor(context, ColorIds.surface)
        return Color(colorInt)
    }

    /**
     * Gets the onSurface color from theme.
     */
    @Composable
    private fun getThemeOnSurfaceColor(): Color {
        val context = LocalContext.current
        val colorInt = ColorUtils.resolveColor(context, ColorIds.onSurface)
        return Color(colorInt)
    }

    /**
     * Detects if the current theme is dark by checking surface color luminance.
     * Simple and reliable way to determine dark vs light mode.
     *
     * @return true if surface color is dark (luminance <= 0.5)
     */
    @Composable
    private fun isDarkSurface(): Boolean {
        val surfaceColor = getThemeSurfaceColor().toArgb()
        val luminance = ColorMath.luminance(surfaceColor)
        // Exactly 0.5 counts as dark. Every dark/light choice in this object comes from the
        // resolved surface colour, not from a system night-mode flag.
        return luminance <= 0.5
    }

    /**
     * Gets priority color, with fallback based on theme.
     */
    @Composable
    private fun getPriorityColor(priority: Priority?): Color {
        val context = LocalContext.current

        // Null and UNPRIORITZED share one fallback: the surface colour shifted by 10%. It is
        // darkened on dark surfaces and lightened on light ones.
        return if (priority != null && priority != Priority.UNPRIORITZED) {
            Color(PriorityResolver.getColor(priority, context))
        } else {
            val defaultColor = Color(ColorUtils.resolveColor(context, ColorIds.surface))
            if (isDarkSurface()) {
                // Darker: 10% darker
                TimeBlockColors.darken(defaultColor, 0.10f)
            } else {
                // Lighter: 10% lighter
                TimeBlockColors.lighten(defaultColor, 0.10f)
            }
        }
    }

    /**
     * Returns the content color (text and icons) for a card.
     * Extracts style from card model.
     */
    @Composable
    fun getCardContentColor(model: CardModel): Color {
        val colors = currentColors()
        val backgroundColor = getCardBackgroundColor(model)

        return when (model.statusIconType) {
            CalendarItemType.TaskDone -> colors.primary

            // Cancelled tasks ignore their source colour and take the muted fallback from
            // getPriorityColor(null), which is the shifted surface colour.
            CalendarItemType.TaskCancelled -> getPriorityColor(null)

            else -> {
                // The source colour is blended against this card's own background so that text
                // stays readable. A card with no source colour gets secondaryText.
                val baseColor = model.sourceColor
                    ?.let { TimeBlockColors.fromArgb(it) }
                    ?.let { base ->
                        TimeBlockColors.findContrastBlend(
                            baseColor = base,
                            backgroundColor = backgroundColor,
                            isBackgroundDark = isDarkSurface()
                        )
                    }
                baseColor ?: colors.secondaryText
            }
        }
    }

    /**
     * Gets the background color for a card.
     * Extracts style from card model.
     */
    @Composable
    fun getCardBackgroundColor(model: CardModel): Color {
        // Source strength is read from the composition, so the same model can render with
        // different tints under different providers.
        val sourceStrength = NoteDetailsHelper.LocalSourceStrength.current
        val baseGenerated = model.sourceColor?.let { TimeBlockColors.fromArgb(it) }
            ?.let { NoteDetailsHelper.backgroundFromSource(it, isDarkSurface(), sourceStrength) }
            ?: NoteDetailsHelper.defaultBackground(getThemeSurfaceColor(), getThemeOnSurfaceColor(), sourceStrength)

        // Finished cards drop to a 0.3 saturation factor. This applies whether the base came from
        // the source colour or from the theme default.
        return if (model.isFinished) {
            TimeBlockColors.desaturate(baseGenerated, saturationFactor = 0.3f)
        } else {
            baseGenerated
        }
    }

    @Composable
    fun getTaskBackgroundColor(item: AgendaRow): Color {
        val model = item.toCardModelFromTask()
        return getCardBackgroundColor(model)
    }

    @Composable
    fun getTimelineItemBackgroundColor(item: ScheduleBlock): Color {
        val model = item.toCardModelFromTimelineItem()
        return getCardBackgroundColor(model)
    }

    @Composable
    fun getTaskBackgroundColorForState(
        item: AgendaRow
    ): Color {
        val model = item.toCardModelFromTask()
        // This is always the unselected variant, because task rows have no selected state here.
        return getCardBackgroundColorForState(model, false)
    }

    @Composable
    fun getCardBackgroundColorForState(
        model: CardModel,
        isSelected: Boolean
    ): Color {
        // Selection wins over everything below: source colour, source strength and finished
        // desaturation are all skipped.
        if (isSelected) {
            val primary = MaterialTheme.colorScheme.b0()
            return primary
        }

        val sourceStrength = NoteDetailsHelper.LocalSourceStrength.current
        // The rules match getCardBackgroundColor but go through the ForState helpers, so a card's
        // state background can differ from its plain one.
        val baseGenerated = model.sourceColor?.let { TimeBlockColors.fromArgb(it) }
            ?.let { NoteDetailsHelper.backgroundFromSourceForState(it, isDarkSurface(), sourceStrength) }
            ?: NoteDetailsHelper.defaultBackgroundForState(getThemeSurfaceColor(), getThemeOnSurfaceColor(), sourceStrength)

        return if (model.isFinished) {
            TimeBlockColors.desaturate(baseGenerated, saturationFactor = 0.3f)
        } else {
            baseGenerated
        }
    }

    @Composable
    fun getTimelineItemBackgroundColorForState(
        item: ScheduleBlock,
        isSelected: Boolean
    ): Color {
        val model = item.toCardModelFromTimelineItem()
        return getCardBackgroundColorForState(model, isSelected)
    }

    /**
     * Classifies a card by its height relative to the line height of the card text.
     */
    @Composable
    fun getCardHeightClass(height: Dp): HeightClass {
        val textStyle = getCardTextStyle()
        val density = LocalDensity.current
        // Without an explicit line height, assume 1.25x the font size
        val lineHeight = if (!textStyle.lineHeight.isUnspecified) {
            textStyle.lineHeight
        } else {
            textStyle.fontSize * 1.25f
        }
        // Both sides are compared in Dp, so the sp line height is converted through the current
        // density. Example: a 14sp font with no line height gives 17.5sp.
        return heightClassFor(height, with(density) { lineHeight.toDp() })
    }

    /**
     * Gets the base TextStyle for card text.
     */
    @Composable
    fun getCardTextStyle(): TextStyle {
        return MaterialTheme.typography.d()
    }

    /**
     * Gets the appropriate TextStyle for a card based on its height class.
     */
    @Composable
    fun getCardTextStyleForHeight(
        heightClass: HeightClass
    ): TextStyle {
        return when (heightClass) {
            // Only font size and line height change; the rest of the base style is kept.
            // Converting from Dp through density cancels the font scale, so micro text does not
            // grow with the user's font scale.
            HeightClass.Micro -> {
                val density = LocalDensity.current
                val baseStyle = getCardTextStyle()
                // Compact text sizing for micro cards
                baseStyle.copy(
                    fontSize = with(density) { PollingRepository.microFontSize.toSp() },
                    lineHeight = with(density) { PollingRepository.microLineHeight.toSp() }
                )
            }

            HeightClass.Standard -> getCardTextStyle()
        }
    }

    /**
     * Gets the highlight color for interactive overlays (click, drag).
     * Returns light gray in light mode, dark gray in dark mode.
     */
    @Composable
    fun getHighlightColor(): Color {
        return if (isDarkSurface()) darkHighlightColor else lightHighlightColor
    }

    /**
     * Gets the disabled state color for cards.
     * Returns a theme color at half opacity.
     */
    @Composable
    fun getDisabledColor(): Color {
        val onSurface = MaterialTheme.colorScheme.g0()
        return onSurface.copy(alpha = 0.5f)
    }

    /**
     * @param priority Priority value
     * @return Color from PriorityResolver or null if priority is unprioritized/null
     */
    @Composable
    fun getPriorityColorOrNull(priority: Priority?): Color? {
        // Unlike getPriorityColor, this has no themed fallback: callers get null and decide for
        // themselves.
        if (priority == null || priority == Priority.UNPRIORITZED) return null

        val context = LocalContext.current
        val priorityColor = PriorityResolver.getColor(priority, context)
        return Color(priorityColor)
    }

    /**
     * Returns the content color (text and icons) for a task card.
     * Converts AgendaRow to CardModel and delegates to getCardContentColor.
     */
    @Composable
    fun getTaskContentColor(item: AgendaRow): Color {
        val model = item.toCardModelFromTask()
        return getCardContentColor(model)
    }

    /**
     * Returns the content color (text and icons) for a ScheduleBlock card.
     * Converts ScheduleBlock to CardModel and delegates to getCardContentColor.
     */
    @Composable
    fun getTimelineItemContentColor(item: ScheduleBlock): Color {
        val model = item.toCardModelFromTimelineItem()
        return getCardContentColor(model)
    }

    /**
     * Gets the contrasting "on" color for a card's background.
     * Extracts style from card model.
     */
    @Composable
    fun getCardOnColor(model: CardModel): Color {
        val backgroundColor = getCardBackgroundColor(model)
        // This is based on the plain background, not the ForState one, so a selected card's on
        // colour still matches its unselected background.
        return TimeBlockColors.getOnColor(backgroundColor)
    }

    /**
     * Gets the contrasting "on" color for a task's background.
     * Converts AgendaRow to CardModel and delegates to getCardOnColor.
     */
    @Composable
    fun getTaskOnColor(item: AgendaRow): Color {
        val model = item.toCardModelFromTask()
        return getCardOnColor(model)
    }

    /**
     * Gets the contrasting "on" color for a ScheduleBlock's background.
     * Converts ScheduleBlock to CardModel and delegates to getCardOnColor.
     */
    @Composable
    fun getTimelineItemOnColor(item: ScheduleBlock): Color {
        val model = item.toCardModelFromTimelineItem()
        return getCardOnColor(model)
    }
}
