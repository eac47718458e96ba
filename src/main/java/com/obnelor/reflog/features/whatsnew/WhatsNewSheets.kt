/*
 * Defines the single release sheet the app offers. It has five rows, asks for a rating, and sets
 * the install, start and end date gates. current() always returns that sheet, so the evaluator's
 * null-sheet skip never fires from here.
 */
package com.obnelor.reflog.features.whatsnew

import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.DrawableResources
import java.time.LocalDate

object WhatsNewSheets {

    /**
     * The evaluator compares this id with the stored minSheetId and lastSeenId, so a new sheet
     * needs a higher id to be shown to users who saw this one.
     */
    private val sheet = WhatsNewSheet(
        id = 1,
        title = AppStrings.sheetTitle,
        subtitle = AppStrings.sheetSubtitle,
        rows = listOf(
            WhatsNewRow(DrawableResources.row1Icon, AppStrings.row1Title, AppStrings.row1Subtitle),
            WhatsNewRow(DrawableResources.row2Icon, AppStrings.row2Title, AppStrings.row2Subtitle),
            WhatsNewRow(DrawableResources.row3Icon, AppStrings.row3Title, AppStrings.row3Subtitle),
            WhatsNewRow(DrawableResources.row4Icon, AppStrings.row4Title, AppStrings.row4Subtitle),
            WhatsNewRow(DrawableResources.row5Icon, AppStrings.row5Title, AppStrings.row5Subtitle),
        ),
        // Only users who first opened the app before this date see the sheet.
        installedBefore = LocalDate.of(2026, 11, 25),
        showFrom = LocalDate.of(2026, 12, 1),
        showUntil = LocalDate.of(2027, 2, 1),
        asksForRating = true,
    )

    /** The sheet we will show, or null if there isn't one. */
    fun current(): WhatsNewSheet? = sheet
}
