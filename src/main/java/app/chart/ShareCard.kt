/*
 * Renders a shareable monthly habit card. ShareCard puts the uppercased month name on a labeled
 * panel, stacks one row per habit, and then places a legend below a weighted spacer. Each habit
 * row shows a color dot, the habit name and a done/scheduled count. Below that, a Canvas strip
 * draws one dot per day, with a shape chosen by that day's status, and the strip is mirrored in
 * right-to-left layouts. The legend draws the same three marker styles, so its symbols match the
 * dots, and every color comes from the theme that is passed in.
 */
package app.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dashboard.DayStatus as DayState
import app.dashboard.HabitGridCard
import app.dashboard.HabitRow
import com.obnelor.reflog.StringRes

@Composable
fun ShareCard(
    model: HabitGridCard,
    theme: ShareCardTheme,
    tag: String?
) {
    val locale = getCurrentLocale()
    // The same locale drives both the month name and the uppercasing, so locale-specific case
    // rules apply to the title.
    val title = model.month.getFullDisplayName(locale).uppercase(locale)

    labeledPanel(theme = theme, label = title, detail = tag) {
        Column(
            modifier = Modifier.padding(top = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The index builds a distinct key per row, such as "habit_0" and "habit_1", which is
            // passed as the tag of that row's name text.
            model.habits.forEachIndexed { index, habit ->
                HabitRowItem(
                    habit = habit,
                    theme = theme,
                    overflowKey = "habit_$index"
                )
            }
        }
        // The weight takes up the leftover height of the panel, so the legend sits at the bottom.
        // The minimum keeps at least a 12dp gap even when the rows use all the space.
        Spacer(Modifier.weight(1f).heightIn(min = 12.dp))

        StatsSection(theme = theme)
    }
}

@Composable
private fun HabitRowItem(
    habit: HabitRow,
    theme: ShareCardTheme,
    overflowKey: String
) {
    // The tint is resolved once per row and shared by the name symbol and the DONE dots below.
    val color = theme.tintFor(habit.color)
    val isRtl = isRtl()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(theme.background)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // HabitNameWithStats
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ColorSymbol
            Box(
                Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(color)
            )

            Spacer(modifier = Modifier.width(10.dp))

            CardText(
                text = habit.name,
                fontSize = 17f,
                fontWeight = TextStyles.headlineStyle,
                color = theme.primaryTextColor,
                modifier = Modifier.weight(1f),
                tag = overflowKey
            )

            CardText(
                text = stringResource(StringRes.habitDoneCount, habit.done, habit.scheduled),
                fontSize = 13f,
                fontWeight = TextStyles.bodyStyle,
                color = theme.primaryTextColor,
            )
        }

        // HabitDots
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
        ) {
            // Sizes are in units of one fourteenth of the strip height. A DONE dot has radius 5
            // units. A MISSED ring has radius 4 units and a 2-unit stroke centered on that radius,
            // so its outer edge is also at 5 units and both markers have the same footprint.
            val dotUnit = size.height / 14f
            val width = size.width
            // Each day gets an equal slot and its dot is centered in it. For example, with a 300px
            // width and 30 days, slots are 10px wide and day 0 is drawn at x = 5.
            val itemWidth = width / habit.days.size
            val centerY = size.height / 2f

            // Drawing is wrapped in a lambda so that the mirrored and unmirrored branches run
            // identical code.
            val draw = {
                habit.days.forEachIndexed { index, day ->
                    val x = index * itemWidth + itemWidth / 2f
                    val offset = Offset(x, centerY)

                    when (day) {
                        DayState.DONE -> {
                            drawCircle(
                                color = color,
                                radius = dotUnit * 5,
                                center = offset,
                            )
                        }
                        DayState.MISSED -> {
                            drawCircle(
                                color = theme.dividerColor,
                                radius = dotUnit * 4,
                                center = offset,
                                style = Stroke(
                                    width = dotUnit * 2f,
                                )
                            )
                        }
                        // Unscheduled and future days share the smallest filled dot, so the two
                        // look the same on the card.
                        DayState.NOT_SCHEDULED, DayState.FUTURE -> {
                            drawCircle(
                                color = theme.dividerColor,
                                radius = dotUnit * 2,
                                center = offset,
                            )
                        }
                    }
                }
            }

            // Mirror the dots horizontally for right-to-left layouts
            if (isRtl) {
                withTransform({
                    // Scaling by -1 around the canvas center maps x to width minus x, so day 0
                    // moves to the right edge while the vertical position is unchanged.
                    scale(-1f, 1f, center)
                }) {
                    draw()
                }
            } else {
                draw()
            }
        }
    }
}

@Composable
private fun StatsSection(
    theme: ShareCardTheme
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The legend's DONE swatch uses the primary text color rather than any habit tint, since
        // it stands for all habits.
        labeledSection(stringResource(StringRes.legendDone), theme) {
            // ColorSymbol
            Box(
                Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(theme.primaryTextColor)
            )
        }

        // A 10dp box with a 2dp circular border mirrors the ring drawn for missed days.
        labeledSection(stringResource(StringRes.legendMissed), theme) {
            // BorderSymbol
            Box(
                Modifier
                    .size(10.dp)
                    .border(
                        width = 2.dp,
                        color = theme.dividerColor,
                        shape = CircleShape
                    )
            )
        }

        labeledSection(stringResource(StringRes.legendNotScheduled), theme) {
            // SmallCircleSymbol
            Box(
                Modifier
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(theme.dividerColor)
            )
        }
    }
}

/**
 * Lays out a swatch, a 6dp gap and a caption in secondary text color, centered vertically in one
 * row.
 */
@Composable
private fun labeledSection(
    text: String,
    theme: ShareCardTheme,
    swatch: @Composable () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        swatch()

        Spacer(Modifier.width(6.dp))

        CardText(
            text = text,
            fontSize = 12f,
            fontWeight = TextStyles.captionStyle,
            color = theme.secondaryTextColor,
        )
    }
}
