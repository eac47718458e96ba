/*
 * Shows a bottom sheet for building, previewing and sharing a week-barcode card for the week that
 * contains the given date. A WeekBarcodeViewModel is created once per date, loaded from a
 * LaunchedEffect, and then read by every slot of the sheet body: preview, share button, week
 * navigator and options. Sharing saves the rendered image to a file named after the week start,
 * hands that file to the share flow, and then notifies the state. The options show the appearance
 * controls, a project or tag grouping selector, a text editor entry, and either a calendar import
 * row or an events toggle, depending on calendar access.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material3.ExperimentalMaterial3Api
import ui.icons.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository as ShareCardRepository
import com.obnelor.reflog.features.sharecards.export.ShareCardExporter
import com.obnelor.reflog.features.sharecards.export.ShareFileNamer
import app.card.CardKind
import app.card.GroupBy
import com.obnelor.reflog.utils.getWeekStart
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareCardSheet(
    date: LocalDate,
    onDismiss: () -> Unit,
    onImportCalendar: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A dark color under the card means the card is rendered for a dark theme
    val isDark = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    // The key is only date, so the view model, along with the context, scope and week start it
    // captured, is rebuilt only when date changes.
    val state = remember(date) {
        val entryRepository = ReflogApp.getInstance().getInitializers()
        val weekStart = context.getWeekStart()
        val repository = ShareCardRepository(context.applicationContext)
        val cardState = ShareCardState(CardKind.WEEK_BARCODE, SettingsPreferences.getInstance())
        WeekBarcodeViewModel(date, weekStart, repository, cardState, entryRepository, scope)
    }
    // load gets the isDark value from the composition in which the effect starts, and it runs
    // again only when date changes.
    LaunchedEffect(date) {
        state.load(isDark)
    }
    // This flag is local to the sheet; the editor clears it through its close callback.
    var showTextEditor by remember { mutableStateOf(false) }
    if (showTextEditor) {
        // The editor is composed outside the bottom sheet and shares the sheet's cardState and
        // cardData, so its edits reach the preview.
        TextCardEditorScreen(state.cardState, state.cardData) { showTextEditor = false }
    }
    val sheetState = rememberShareSheetState()
    ReflogModalBottomSheet(onDismiss, sheetState = sheetState) {
        Text(
            stringResource(R.string.share_card_week_title),
            modifier = Modifier.padding(horizontal = 24.dp),
            style = MaterialTheme.typography.titleLarge,
        )
        // The body takes three slot lambdas (preview, share button, week navigator) and then
        // trailing content for the options.
        ShareCardSheetBody(
            { modifier ->
                ShareCardPreview(
                    state.cardData,
                    state.cardState,
                    state.isDark,
                    if (state.isEmpty) stringResource(R.string.share_card_empty) else null,
                    modifier,
                )
            },
            {
                // The callback receives the rendered image. The file must be saved before
                // shareFile can use it, and onShared runs only after both calls finish. The
                // coroutine lives in the remembered scope, so it is cancelled if the sheet leaves
                // composition.
                ShareCardShareButton(state.cardState, state.isDark) { image ->
                    scope.launch {
                        val file = ShareCardExporter.saveCardFile(context, image, ShareFileNamer.fileName(state.weekStart))
                        ShareCardExporter.shareFile(context, file)
                        state.onShared()
                    }
                }
            },
            {
                // Previous is always enabled with true; next depends on canGoNext.
                WeekNavigator(
                    weekRangeText(state.weekStart),
                    true,
                    state.canGoNext,
                    stringResource(R.string.share_card_previous_week),
                    stringResource(R.string.share_card_next_week),
                    state::previousWeek,
                    state::nextWeek,
                )
            },
        ) {
            ShareCardAppearanceOptions(state.cardState)
            Spacer(Modifier.height(24.dp))
            GroupBySelector(state.groupBy, state::selectGroupBy)
            Spacer(Modifier.height(12.dp))
            ShareCardOptionsGroup {
                ShareCardTextOption(state.cardState, state.cardData) { showTextEditor = true }
                // With no calendar access the import row is shown. With access, the events toggle
                // appears only when there are events; otherwise nothing follows the text option. A
                // divider precedes each row to separate it from the text option.
                if (!state.hasCalendarAccess) {
                    ShareCardOptionsDivider()
                    // The state is notified before the caller's import handler runs.
                    ImportCalendarRow(onClick = {
                        state.onImportCalendarClicked()
                        onImportCalendar()
                    })
                } else if (state.hasEvents) {
                    ShareCardOptionsDivider()
                    ShareCardToggleRow(
                        stringResource(R.string.share_card_show_events),
                        state.showEvents,
                        state::toggleEvents,
                    )
                }
            }
        }
    }
}

@Composable
private fun ImportCalendarRow(onClick: () -> Unit) {
    // clickable comes before padding, so the touch target includes the padded area, with a minimum
    // height of 56dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.share_card_import_calendar),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        // The icon is decorative; the text already names the action.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun GroupBySelector(selected: GroupBy, onSelect: (GroupBy) -> Unit) {
    // The list order sets both segment order and shape, with PROJECT first.
    val options = listOf(
        GroupBy.PROJECT to stringResource(R.string.share_card_group_by_project),
        GroupBy.TAG to stringResource(R.string.share_card_group_by_tag),
    )
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)) {
        options.forEachIndexed { index, (value, label) ->
            SegmentedButton(
                selected = value == selected,
                onClick = { onSelect(value) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
            ) {
                Text(label)
            }
        }
    }
}

// Formats the seven days starting at weekStart, adding the year when the week ends outside the current year
@Composable
private fun weekRangeText(weekStart: LocalDate): String {
    // ofPattern without a locale formats month names in the default locale.
    val formatter = remember { DateTimeFormatter.ofPattern("MMM d") }
    // weekEnd is inclusive, so the range covers seven days, weekStart through weekStart plus six.
    val weekEnd = weekStart.plusDays(6L)
    // Both ends are joined with a spaced en dash.
    val range = weekStart.format(formatter) + " \u2013 " + weekEnd.format(formatter)
    // Only weekEnd's year is compared with today's year, which is read on each call. A week that
    // ends in the current year shows no year even if it starts in the previous one, while a week
    // ending in another year gets that year appended.
    return if (weekEnd.year != LocalDate.now().year) range + ", " + weekEnd.year else range
}
