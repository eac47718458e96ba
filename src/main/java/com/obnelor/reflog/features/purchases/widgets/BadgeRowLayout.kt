/*
 * Measures the three children of a plan card header in a fixed order: the icon first, then the
 * chip against the width left beside the icon, then the title against whatever budget the chip
 * leaves. The choice between one line and a stacked layout is made from the title's unwrapped
 * intrinsic width before the title is measured, so a title that would have to wrap forces the
 * stacked form. Either way the layout reports the full maximum width.
 */
package com.obnelor.reflog.features.purchases.widgets

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Lays out icon, title and chip: the chip sits at the end of the title's line when both fit,
// otherwise it is stacked below the title.
internal object BadgeRowLayout : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val spacing = 12.dp.roundToPx()
        val rowSpacing = 6.dp.roundToPx()
        // Minimum constraints are dropped so each child is measured at its own size instead of
        // being stretched to the parent's minimum.
        val unboundedConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val iconMeasurable = measurables[0]
        val titleMeasurable = measurables[1]
        val chipMeasurable = measurables[2]
        val iconPlaceable = iconMeasurable.measure(unboundedConstraints)
        // Width to the right of the icon and its gap, clamped at zero so narrow parents never
        // produce negative constraints.
        val availableWidth = (constraints.maxWidth - iconPlaceable.width - spacing).coerceAtLeast(0)
        val badgePlaceable = chipMeasurable.measure(unboundedConstraints.copy(maxWidth = availableWidth))
        // Compares the title's unwrapped width plus gap plus chip with the space available.
        // Example with 1px per dp: maxWidth 360 and a 36px icon give 312 available; a 200px title
        // plus 12 plus a 60px chip is 272, which fits, so the title's budget becomes 312 - 12 - 60
        // = 240.
        val canStayOnSingleLine =
            titleMeasurable.maxIntrinsicWidth(Int.MAX_VALUE) + spacing + badgePlaceable.width <= availableWidth
        val remainingBudget = if (canStayOnSingleLine) {
            (availableWidth - spacing - badgePlaceable.width).coerceAtLeast(0)
        } else {
            availableWidth
        }
        val titlePlaceable = titleMeasurable.measure(
            unboundedConstraints.copy(maxWidth = remainingBudget)
        )
        val titleStart = iconPlaceable.width + spacing
        return if (canStayOnSingleLine) {
            // The height is the tallest of the three children, and each child is centred
            // vertically within it.
            val height = maxOf(iconPlaceable.height, maxOf(titlePlaceable.height, badgePlaceable.height))
            layout(constraints.maxWidth, height) {
                iconPlaceable.placeRelative(0, (height - iconPlaceable.height) / 2)
                titlePlaceable.placeRelative(titleStart, (height - titlePlaceable.height) / 2)
                // The chip is pinned to the right edge rather than placed right after the title,
                // so chips on different cards line up.
                badgePlaceable.placeRelative(
                    constraints.maxWidth - badgePlaceable.width,
                    (height - badgePlaceable.height) / 2
                )
            }
        } else {
            // In the stacked form the title and the chip, 6dp apart, form one block that starts at
            // titleStart and is centred against the icon.
            val stackedHeight = titlePlaceable.height + rowSpacing + badgePlaceable.height
            val height = maxOf(iconPlaceable.height, stackedHeight)
            val badgeStartY = (height - stackedHeight) / 2
            layout(constraints.maxWidth, height) {
                iconPlaceable.placeRelative(0, (height - iconPlaceable.height) / 2)
                titlePlaceable.placeRelative(titleStart, badgeStartY)
                badgePlaceable.placeRelative(titleStart, titlePlaceable.height + badgeStartY + rowSpacing)
            }
        }
    }
}
