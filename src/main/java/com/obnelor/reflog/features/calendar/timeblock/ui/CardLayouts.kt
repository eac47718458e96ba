/*
 * Turns layout measurements into card presentation choices. widthClassFor maps a column count to a
 * ColumnWidth, and cardDensityFor combines that width with duration and alarm state into a
 * CardDensity. heightClassFor picks a TimeBlockDensity, and dimensionsFor turns it into one of two
 * fixed CardDimens sets. Every function is pure and reads only CardTokens and the two private
 * dimension sets.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val standardDimens = CardDimens(
    topInset = CardTokens.topInset,
    bottomInset = CardTokens.bottomInset,
    gap = CardTokens.gap,
    horizontalPadding = CardTokens.horizontalPadding,
    verticalPadding = CardTokens.verticalPadding,
    labelPadding = CardTokens.labelPadding,
    chipHeight = CardTokens.chipHeight,
    tagChipHeight = null
)

/**
 * Uses the same insets and padding as the standard set, but with no gap and with the small label
 * padding and chip height.
 */
private val microDimens = CardDimens(
    topInset = CardTokens.topInset,
    bottomInset = CardTokens.bottomInset,
    gap = 0.dp,
    horizontalPadding = CardTokens.horizontalPadding,
    verticalPadding = CardTokens.verticalPadding,
    labelPadding = CardTokens.smallLabelPadding,
    chipHeight = CardTokens.smallChipHeight,
    tagChipHeight = null
)

fun heightClassFor(containerHeight: Dp, titleBodyTotalHeight: Dp): TimeBlockDensity {
    // This is the height a standard card requires. A container exactly equal to this sum still
    // counts as Standard because the comparison below is strict.
    val standardNeed = CardTokens.topInset +
        CardTokens.bottomInset +
        CardTokens.gap +
        titleBodyTotalHeight
    return if (containerHeight < standardNeed) TimeBlockDensity.Micro else TimeBlockDensity.Standard
}

fun dimensionsFor(heightClass: TimeBlockDensity): CardDimens = when (heightClass) {
    TimeBlockDensity.Micro -> microDimens
    TimeBlockDensity.Standard -> standardDimens
}

fun cardDensityFor(
    durationMinutes: Long,
    widthClass: ColumnWidth,
    hasAlarm: Boolean
): CardDensity {
    val isFull = widthClass == ColumnWidth.Full
    val isThird = widthClass == ColumnWidth.Third

    // Blocks with an alarm, and blocks of 30 minutes or less, take this compact form before any
    // width rule applies. In this form the flag is hidden only at third width.
    if (hasAlarm || durationMinutes <= 30L) {
        return CardDensity(
            titleMaxLines = 1,
            showTime = false,
            timeInTitleRow = true,
            showFlag = !isThird,
            flagInTitleRow = true,
            showProjectChip = false,
            showChecklistChip = false,
            tagMode = OverflowMode.None,
            showDescription = false
        )
    }

    // Duration thresholds: full-width cards unlock extras at the first one, narrower cards at the second
    val fullDetailAt = 60L
    val narrowDetailAt = 120L
    val reachesFullDetail = durationMinutes >= fullDetailAt
    // For example, 90 minutes reaches full detail but not narrow detail. A Full card then gets the
    // project chip, the checklist chip and all tags, while a Half card gets none of them.
    val reachesNarrowDetail = durationMinutes >= narrowDetailAt

    val timeInTitleRow = false
    val flagInTitleRow = isFull

    val titleMaxLines = when (widthClass) {
        ColumnWidth.Third -> 3
        ColumnWidth.Half -> 2
        ColumnWidth.Full -> if (reachesFullDetail) 2 else 1
    }

    val showFlag = true

    val showProjectChip = isFull && reachesFullDetail

    val showChecklistChip = if (isFull) reachesFullDetail else reachesNarrowDetail

    val tagMode = when {
        isFull && reachesFullDetail -> OverflowMode.All
        !isFull && reachesNarrowDetail -> OverflowMode.FirstPlusCount
        else -> OverflowMode.None
    }

    // Third-width cards never show the description
    val showDescription = reachesNarrowDetail && !isThird

    return CardDensity(
        titleMaxLines = titleMaxLines,
        showTime = false,
        timeInTitleRow = timeInTitleRow,
        showFlag = showFlag,
        flagInTitleRow = flagInTitleRow,
        showProjectChip = showProjectChip,
        showChecklistChip = showChecklistChip,
        tagMode = tagMode,
        showDescription = showDescription
    )
}

/**
 * Zero or negative counts also map to Full, and any count of three or more maps to Third.
 */
fun widthClassFor(columnCount: Int): ColumnWidth = when {
    columnCount <= 1 -> ColumnWidth.Full
    columnCount == 2 -> ColumnWidth.Half
    else -> ColumnWidth.Third
}
