package app.priority

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.OptionsBottomSheet
import com.obnelor.reflog.compose.components.ReflogChip
import com.obnelor.reflog.features.export.toLabelRes
import export.filter.DateRangePreset

/** Presets that can always be selected, whatever the value of `hasPremiumDateRange`. */
private val topPresets = listOf(
    DateRangePreset.Today,
    DateRangePreset.Yesterday,
    DateRangePreset.ThisWeek,
    DateRangePreset.Last15Days,
)

/** Presets that are locked unless `hasPremiumDateRange` is set. */
private val bottomPresets = listOf(
    DateRangePreset.ThisMonth,
    DateRangePreset.LastMonth,
    DateRangePreset.LastThreeMonths,
    DateRangePreset.ThisYear,
    DateRangePreset.AllPast,
    DateRangePreset.AllFuture,
)

/**
 * Bottom sheet listing the date range presets. The lower presets and the custom
 * range are locked unless [hasPremiumDateRange] is set; tapping a locked row calls
 * [onLockedRowTapped] instead of selecting it.
 */
@Composable
fun DateRangeOptionsBottomSheet(
    selected: DateRangePreset,
    hasPremiumDateRange: Boolean,
    onSelect: (DateRangePreset) -> Unit,
    onLockedRowTapped: () -> Unit,
    onCustomRangeRequested: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    OptionsBottomSheet(
        title = stringResource(StringRes.date_range_title),
        onDismissRequest = onDismissRequest,
    ) {
        item(content = LazyItemComposables.headerItem)

        // These chips pass no locked flag, so a tap always selects the preset and then dismisses
        // the sheet.
        items(
            items = topPresets,
        ) { preset ->
            ReflogChip(
                text = stringResource(preset.toLabelRes()),
                isSelected = preset == selected,
                onClick = {
                    onSelect(preset)
                    onDismissRequest()
                },
            )
        }

        item(content = LazyItemComposables.subtitleItem)

        // This title item is emitted only while the presets below are locked.
        if (!hasPremiumDateRange) {
            item(content = LazyItemComposables.titleItem)
        }

        items(
            items = bottomPresets,
        ) { preset ->
            PresetChip(
                preset = preset,
                selected = selected,
                hasPremiumDateRange = hasPremiumDateRange,
                onSelect = onSelect,
                onLockedRowTapped = onLockedRowTapped,
                onDismissRequest = onDismissRequest,
            )
        }

        // Custom range: closes the sheet before asking for the range.
        item {
            // Selection is a type check, so any Custom value marks this chip as selected, whatever
            // range it holds.
            ReflogChip(
                text = stringResource(StringRes.custom_range),
                onClick = {
                    if (hasPremiumDateRange) {
                        onDismissRequest()
                        onCustomRangeRequested()
                    } else {
                        onLockedRowTapped()
                    }
                },
                isSelected = selected is DateRangePreset.Custom,
                locked = !hasPremiumDateRange,
            )
        }

        item(content = LazyItemComposables.footerItem)

        // WithoutDate and AllItems also go through PresetChip, so they are locked too unless
        // hasPremiumDateRange is set, even though they sit below the footer rather than in
        // bottomPresets.
        item {
            PresetChip(
                preset = DateRangePreset.WithoutDate,
                selected = selected,
                hasPremiumDateRange = hasPremiumDateRange,
                onSelect = onSelect,
                onLockedRowTapped = onLockedRowTapped,
                onDismissRequest = onDismissRequest,
            )
        }

        item {
            PresetChip(
                preset = DateRangePreset.AllItems,
                selected = selected,
                hasPremiumDateRange = hasPremiumDateRange,
                onSelect = onSelect,
                onLockedRowTapped = onLockedRowTapped,
                onDismissRequest = onDismissRequest,
            )
        }
    }
}

/**
 * Chip for a preset that is locked unless [hasPremiumDateRange] is set.
 * A locked chip calls [onLockedRowTapped]; otherwise the preset is selected and
 * the sheet is dismissed.
 */
@Composable
private fun PresetChip(
    preset: DateRangePreset,
    selected: DateRangePreset,
    hasPremiumDateRange: Boolean,
    onSelect: (DateRangePreset) -> Unit,
    onLockedRowTapped: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // A locked chip still shows as selected when `selected` equals its preset.
    ReflogChip(
        text = stringResource(preset.toLabelRes()),
        isSelected = preset == selected,
        locked = !hasPremiumDateRange,
        onClick = {
            if (hasPremiumDateRange) {
                // The preset is selected before the sheet is dismissed, the same order the top
                // presets use.
                onSelect(preset)
                onDismissRequest()
            } else {
                // A locked tap leaves the sheet open and leaves the selection as it was.
                onLockedRowTapped()
            }
        },
    )
}
