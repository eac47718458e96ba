/*
 * Renders the quick-add bottom sheet, where the user types a title and sets its date, time,
 * duration, priority, reminders, tags, project, checklist and recurrence before saving.
 * QuickAddSheet collects the view model's input and form flows, turns parsed highlights into text
 * styles and boxes, and passes everything to QuickAddForm, which wires each control back to a
 * view-model setter. Pickers and selectors are not built here: each show callback gets the current
 * value and a setter, and the chosen value returns through the view model. The description text
 * lives only in the sheet's local state; it is passed to submit and to expand, and it is cleared
 * when the view model reports a submission.
 */
package com.obnelor.reflog.features.quickadd

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.calendar2.parseColor
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.TrackScreen as LogScreenView
import com.obnelor.reflog.compose.components.ReflogDropdownDivider
import com.obnelor.reflog.compose.components.ReflogDropdownMenu
import com.obnelor.reflog.compose.components.ReflogDropdownMenuItem
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.quickadd.components.QuickAddRow as AttributeChips
import com.obnelor.reflog.features.quickadd.getDate as pickerDate
import com.obnelor.reflog.features.quickadd.getTime as pickerTime
import com.obnelor.reflog.features.quickadd.getDurationMinutes as pickerDuration
import com.obnelor.reflog.features.quickadd.getPriority as pickerPriority
import com.obnelor.reflog.features.quickadd.getProjectId as selectedProjectId
import com.obnelor.reflog.features.quickadd.getEffectiveReminders as cappedReminders
import com.obnelor.reflog.features.quickadd.isReminderBelowLimit as showReminderLimitBanner
import com.obnelor.reflog.features.quickadd.isOverReminderLimit as isReminderLimitMaxed
import app.nlp.ParsedReminder as PendingQuickReminder
import com.obnelor.reflog.features.quickadd.QuickAddResult as QuickAddEvent
import com.obnelor.reflog.features.quickadd.components.ChecklistChip
import com.obnelor.reflog.features.quickadd.components.QuickAddTextField as DescriptionField
import com.obnelor.reflog.features.quickadd.components.ProjectChip
import com.obnelor.reflog.features.quickadd.components.QuickAddField
import com.obnelor.reflog.features.quickadd.components.PickerSheet as SuggestionsRow
import notes.NoteType as EntryType
import app.theme2.BoxHighlight
import app.theme2.BoxColors as HighlightStyle
import app.theme2.boxColorsFor as defaultHighlightStyle
import highlight.highlightColors
import kotlinx.coroutines.delay
import app.nlp.Highlight
import app.nlp.HighlightType
import app.autocomplete.AutocompleteType
import app.autocomplete.AutocompleteItem as Suggestion
import priority.Priority
import projects.Project
import app.tags.MiniTag as Tag
import app.tagcolors.TagColorStyler as ThemeColors
import java.time.LocalDate
import java.time.LocalTime

/** Example phrases, one of which is shown in the title placeholder. */
private val reminderLabelIds = listOf(
    R.string.quick_add_example_1,
    R.string.quick_add_example_2,
    R.string.quick_add_example_3,
    R.string.quick_add_example_4,
    R.string.quick_add_example_5
)

/** Overflow menu with the quick-add sheet's secondary actions. */
@Composable
private fun OverflowMenu(
    onConvertToNote: () -> Unit,
    onImportTemplate: () -> Unit,
    onShowHelp: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // rememberSaveable keeps the menu's open state across activity recreation, not only across
    // recompositions.
    var expanded by rememberSaveable { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(Icons.Filled.MoreVert, contentDescription = null)
        }
        // The lambda resets expanded so the menu can close itself when it is dismissed without a
        // choice.
        ReflogDropdownMenu(expanded, { expanded = false }) {
            // Each item sets expanded to false before running its action, so the menu is already
            // closed when the action opens another sheet or screen.
            ReflogDropdownMenuItem(
                stringResource(R.string.quick_add_convert_to_note),
                {
                    expanded = false
                    onConvertToNote()
                },
                R.drawable.ic_note
            )
            ReflogDropdownMenuItem(
                stringResource(R.string.quick_add_import_template),
                {
                    expanded = false
                    onImportTemplate()
                },
                R.drawable.ic_template
            )
            // The divider separates the two content actions, convert and import, from settings and
            // help.
            ReflogDropdownDivider()
            ReflogDropdownMenuItem(
                stringResource(R.string.quick_add_settings),
                {
                    expanded = false
                    onOpenSettings()
                },
                R.drawable.ic_settings
            )
            ReflogDropdownMenuItem(
                stringResource(R.string.quick_add_help),
                {
                    expanded = false
                    onShowHelp()
                },
                R.drawable.ic_help
            )
        }
    }
}

/** Save button; shows a progress indicator while saving. */
@Composable
private fun SaveButton(
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The button is a fixed 52 dp square with no content padding, so the 20 dp icon and the 20 dp
    // spinner fill the same space and the button does not change size when loading starts or ends.
    Button(
        onClick = onClick,
        modifier = modifier.size(52.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        contentPadding = PaddingValues(0.dp)
    ) {
        // Loading only swaps the icon for a spinner; it does not disable the button, so the caller
        // must also set enabled to false while saving.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_save),
                contentDescription = stringResource(R.string.save),
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

/**
 * Hosts the quick-add form in a modal bottom sheet and owns the sheet-level state: focus, timed
 * error messages, the reminder-limit banner, highlight styling and the discard prompt. Every
 * dismissal path goes through handleDismiss. It shows the discard dialog when hasChanges is true
 * and otherwise calls onDismiss directly. Expand and convert-to-note both call onExpand with the
 * current title and description, with TASK and LOG respectively.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickAddSheet(
    viewModel: QuickAddViewModel,
    onDismiss: () -> Unit,
    onExpand: (String, String, EntryType) -> Unit,
    showDatePicker: (LocalDate?, (LocalDate) -> Unit) -> Unit,
    showTimePicker: (LocalTime?, (LocalTime) -> Unit) -> Unit,
    showDurationPicker: (Int?, (Int) -> Unit) -> Unit,
    showPrioritySelector: (Priority?, (Priority) -> Unit) -> Unit,
    showProjectSelector: (String?, (String?) -> Unit) -> Unit,
    showRemindersSheet: (
        List<PendingQuickReminder>,
        (PendingQuickReminder) -> Unit,
        (String) -> Unit
    ) -> Unit,
    showTagSelector: (Map<String, Tag>, (Map<String, Tag>) -> Unit) -> Unit,
    requestCreateSuggestion: (String, AutocompleteType, (Suggestion) -> Unit) -> Unit,
    showLockedProjectUpsell: () -> Unit,
    showReminderUpsell: () -> Unit,
    showChecklistSheet: () -> Unit,
    showRecurrenceSheet: () -> Unit,
    showTemplateSelector: () -> Unit,
    showHelpSheet: () -> Unit,
    onOpenTaskSettings: () -> Unit
) {
    // raw is a TextFieldValue, so it carries the selection and the keyboard's composition range as
    // well as the text.
    val raw by viewModel._inputState.collectAsState()
    val uiState by viewModel._formState.collectAsState()
    // remember, unlike rememberSaveable, keeps the description across recompositions but not
    // across activity recreation.
    var description by remember { mutableStateOf("") }
    // The preference is read once when the sheet enters composition, so a change to it takes
    // effect only the next time the sheet opens.
    val showAllChips = remember { SettingsPreferences.getInstance().showAllQuickAddChips() }
    // The index is fetched once per sheet with the number of example phrases; QuickAddForm still
    // reduces it modulo that count, so a non-negative index past the end wraps around.
    val placeholderIndex = remember {
        SettingsPreferences.getInstance().nextQuickAddPlaceholderIndex(reminderLabelIds.size)
    }
    val titleFocusRequester = remember { FocusRequester() }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // Keyed on Unit, this runs once per sheet: it waits 300 ms and then focuses the title field,
    // so typing can start without a tap.
    LaunchedEffect(Unit) {
        delay(300)
        titleFocusRequester.requestFocus()
    }

    // An error message is shown for a few seconds, then cleared.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            delay(3000)
            errorMessage = null
        }
    }

    // Only these nine values are checked. The form counts as unchanged only when both texts are
    // blank and every listed manual field is null or empty.
    val hasChanges = !(raw.text.isBlank() &&
        description.isBlank() &&
        uiState.manual.date == null &&
        uiState.manual.time == null &&
        uiState.manual.durationMinutes == null &&
        uiState.manual.priority == null &&
        uiState.manual.tags.isEmpty() &&
        uiState.manual.checklistItems.isEmpty() &&
        uiState.manual.recurrence == null)

    var showDiscardDialog by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    LogScreenView("quick add")

    // When the discard dialog opens, the sheet is shown again, so it stays expanded behind the
    // dialog after the dismiss gesture that triggered the prompt.
    LaunchedEffect(showDiscardDialog) {
        if (showDiscardDialog) {
            sheetState.show()
        }
    }

    // This lambda serves as the sheet's onDismissRequest and as its BackHandler, so a scrim tap, a
    // swipe and the back key all hit the same unsaved-changes check.
    val handleDismiss: () -> Unit = {
        if (hasChanges) {
            showDiscardDialog = true
        } else {
            onDismiss()
        }
    }

    // logFocus runs once, and then collect suspends for as long as the sheet is composed, so any
    // code placed after it in this block would never run.
    LaunchedEffect(Unit) {
        viewModel.logFocus()
        viewModel._events.collect { event ->
            when (event) {
                is QuickAddEvent.Submitted -> {
                    // After a save only the local description is cleared here; the title field is
                    // refocused so the next entry can be typed at once.
                    description = ""
                    titleFocusRequester.requestFocus()
                }
                is QuickAddEvent.Error -> errorMessage = saveErrorMessage(SaveError.WithMessage(event.message), context)
            }
        }
    }

    // Highlights overlapping the text still being composed by the keyboard are skipped.
    val composition = raw.composition
    // Ranges are treated as half-open. With a composition of 5..9, a highlight of 8..12 overlaps
    // (12 > 5 and 8 < 9) and is hidden, while 9..12 fails 9 < 9 and stays visible.
    val visibleHighlights = uiState.parsed.highlights.filterNot { highlight ->
        composition != null && highlight.end > composition.start && highlight.start < composition.end
    }
    // Each highlight's style is worked out once per recomposition and kept in a pair, so the text
    // transformation and the box list below use the same result.
    val highlightStyles = visibleHighlights.map { highlight ->
        highlight to highlightStyleFor(highlight, uiState.tags, uiState.projects, context)
    }
    // Only BackgroundBox styles become BoxHighlight entries; QuickAddField draws these boxes
    // behind the text while the transformation colours the text itself.
    val boxHighlights = highlightStyles.mapNotNull { (highlight, style) ->
        if (style is HighlightStyle.BackgroundBox) {
            BoxHighlight(highlight.start, highlight.end, style.background, style.textColor)
        } else {
            null
        }
    }
    // The transformation only adds styles and never changes characters, so OffsetMapping.Identity
    // keeps cursor and selection offsets correct.
    val highlightTransformation = VisualTransformation { text ->
        val builder = AnnotatedString.Builder()
        builder.append(text)
        for ((highlight, style) in highlightStyles) {
            // A highlight whose range does not fit the text being transformed is skipped rather
            // than passed to addStyle with invalid indices.
            if (highlight.start >= 0 && highlight.end <= text.length && highlight.start <= highlight.end) {
                // TextColor highlights get their colour in bold; BackgroundBox highlights get only
                // their text colour here, because their background comes from boxHighlights.
                val spanStyle = when (style) {
                    is HighlightStyle.TextColor -> SpanStyle(color = style.color, fontWeight = FontWeight.Bold)
                    is HighlightStyle.BackgroundBox -> SpanStyle(color = style.textColor)
                }
                builder.addStyle(spanStyle, highlight.start, highlight.end)
            }
        }
        TransformedText(builder.toAnnotatedString(), OffsetMapping.Identity)
    }
    val expand: () -> Unit = {
        viewModel.trackExpand()
        onExpand(raw.text, description, EntryType.TASK)
    }

    // Back-press dismissal is turned off on the sheet itself so that the BackHandler inside can
    // route back presses through handleDismiss.
    ReflogModalBottomSheet(
        onDismissRequest = handleDismiss,
        sheetState = sheetState,
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        scrimColor = MaterialTheme.colorScheme.scrim.copy(alpha = 0.6f)
    ) {
        BackHandler(onBack = handleDismiss)

        // With no error pending, the banner shows nothing when showReminderLimitBanner() is false.
        // It shows the limit-reached text when isReminderLimitMaxed() is true, and otherwise the
        // count text formatted with the value 3.
        val limitMessage = if (!uiState.showReminderLimitBanner()) {
            null
        } else if (uiState.isReminderLimitMaxed()) {
            stringResource(R.string.reminder_limit_reached)
        } else {
            stringResource(R.string.reminder_limit_count, 3)
        }
        // An error message takes priority over the limit message. The error banner shows the info
        // icon and cannot be clicked, while the limit banner opens the reminder upsell.
        val message = errorMessage ?: limitMessage
        AnimatedVisibility(visible = message != null) {
            val isError = errorMessage != null
            // orEmpty matters during the exit animation, when AnimatedVisibility still draws this
            // content after message has become null.
            SheetBanner(
                text = message.orEmpty(),
                showIcon = isError,
                onClick = if (isError) null else showReminderUpsell
            )
        }

        QuickAddForm(
            viewModel = viewModel,
            uiState = uiState,
            raw = raw,
            highlightTransformation = highlightTransformation,
            boxHighlights = boxHighlights,
            showAllChips = showAllChips,
            placeholderIndex = placeholderIndex,
            description = description,
            onDescriptionChange = { description = it },
            showDatePicker = showDatePicker,
            showTimePicker = showTimePicker,
            showDurationPicker = showDurationPicker,
            showPrioritySelector = showPrioritySelector,
            showProjectSelector = showProjectSelector,
            showRemindersSheet = showRemindersSheet,
            showTagSelector = showTagSelector,
            requestCreateSuggestion = requestCreateSuggestion,
            showLockedProjectUpsell = showLockedProjectUpsell,
            showChecklistSheet = showChecklistSheet,
            showRecurrenceSheet = showRecurrenceSheet,
            titleFocusRequester = titleFocusRequester,
            onExpand = expand,
            onConvertToNote = {
                viewModel.trackConvertToNote()
                onExpand(raw.text, description, EntryType.LOG)
            },
            onImportTemplate = {
                viewModel.trackImportTemplate()
                showTemplateSelector()
            },
            onShowHelp = showHelpSheet,
            onOpenTaskSettings = onOpenTaskSettings
        )
    }

    // The dialog is drawn outside the sheet content. Discard resets the form, closes the dialog
    // and then calls onDismiss; keep editing only closes the dialog and leaves the sheet open.
    if (showDiscardDialog) {
        AlertDialog(
            onDismissRequest = { showDiscardDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.resetForm()
                        showDiscardDialog = false
                        onDismiss()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) {
                    Text(stringResource(R.string.discard))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardDialog = false }) {
                    Text(stringResource(R.string.keep_editing))
                }
            },
            title = { Text(stringResource(R.string.discard_changes_title)) },
            text = { Text(stringResource(R.string.discard_changes_message)) }
        )
    }
}

/**
 * Lays out the title field with its expand button, the description field, the suggestions row, the
 * attribute chips and a bottom row holding the project chip, the checklist chip, the overflow menu
 * and the save button. It holds no state of its own: values come from uiState, raw and
 * description, and every change goes to viewModel or to a callback passed in by QuickAddSheet.
 */
@Composable
private fun QuickAddForm(
    viewModel: QuickAddViewModel,
    uiState: QuickAddUiState,
    raw: TextFieldValue,
    highlightTransformation: VisualTransformation,
    boxHighlights: List<BoxHighlight>,
    showAllChips: Boolean,
    placeholderIndex: Int,
    description: String,
    onDescriptionChange: (String) -> Unit,
    showDatePicker: (LocalDate?, (LocalDate) -> Unit) -> Unit,
    showTimePicker: (LocalTime?, (LocalTime) -> Unit) -> Unit,
    showDurationPicker: (Int?, (Int) -> Unit) -> Unit,
    showPrioritySelector: (Priority?, (Priority) -> Unit) -> Unit,
    showProjectSelector: (String?, (String?) -> Unit) -> Unit,
    showRemindersSheet: (
        List<PendingQuickReminder>,
        (PendingQuickReminder) -> Unit,
        (String) -> Unit
    ) -> Unit,
    showTagSelector: (Map<String, Tag>, (Map<String, Tag>) -> Unit) -> Unit,
    requestCreateSuggestion: (String, AutocompleteType, (Suggestion) -> Unit) -> Unit,
    showLockedProjectUpsell: () -> Unit,
    showChecklistSheet: () -> Unit,
    showRecurrenceSheet: () -> Unit,
    titleFocusRequester: FocusRequester,
    onExpand: () -> Unit,
    onConvertToNote: () -> Unit,
    onImportTemplate: () -> Unit,
    onShowHelp: () -> Unit,
    onOpenTaskSettings: () -> Unit
) {
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp)
    ) {
        // The modulo keeps the lookup inside the five example ids; for example, index 7 picks the
        // example at position 2.
        val placeholder = stringResource(
            R.string.quick_add_placeholder,
            stringResource(reminderLabelIds[placeholderIndex % reminderLabelIds.size])
        )
        Box(modifier = Modifier.fillMaxWidth()) {
            // The 36 dp end padding leaves room for the 24 dp expand button placed at the top end,
            // so the title text does not run underneath it.
            Box(modifier = Modifier.padding(end = 36.dp)) {
                // Each text change goes to viewModel.updateInput, and the submit lambda saves with
                // the description as it is at the time of the call.
                QuickAddField(
                    raw,
                    viewModel::updateInput,
                    { viewModel.submit(description) },
                    placeholder,
                    titleFocusRequester,
                    boxHighlights,
                    highlightTransformation
                )
            }
            // The clickable area is 24 dp and the icon inside is 16 dp; Role.Button makes
            // accessibility services announce it as a button.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .clickable(role = Role.Button, onClick = onExpand),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_expand),
                    contentDescription = stringResource(R.string.quick_add_expand),
                    modifier = Modifier.size(16.dp),
                    tint = highlightColors().iconTint
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        // Descriptions longer than 2000 characters are not accepted.
        DescriptionField(description, { text ->
            if (text.length <= 2000) {
                onDescriptionChange(text)
            }
        })

        Spacer(modifier = Modifier.height(8.dp))
        // Locked suggestions open the locked-project upsell instead of being applied. The create
        // action sends the suggestions' incompleteToken and type to the caller, and the created
        // item comes back through onSuggestionSelected together with those same suggestions. While
        // autocompleteSuggestions is null, the create action does nothing.
        SuggestionsRow(
            uiState.autocompleteSuggestions,
            { item ->
                if (item.isLocked) {
                    showLockedProjectUpsell()
                } else {
                    viewModel.applySuggestion(item)
                }
            },
            {
                uiState.autocompleteSuggestions?.let { suggestions ->
                    requestCreateSuggestion(suggestions.incompleteToken, suggestions.type) { item ->
                        viewModel.onSuggestionSelected(item, suggestions)
                    }
                }
            }
        )

        Spacer(modifier = Modifier.height(8.dp))
        // The reminder list is computed once per composition and is the list the reminders sheet
        // receives to show.
        val cappedReminders = uiState.cappedReminders()
        // Each chip lambda opens its picker with the current value from uiState and passes a
        // setter that writes the chosen value back to the view model. Tags use uiState.manual.tags
        // directly instead of a getter.
        AttributeChips(
            uiState,
            uiState.tags,
            showAllChips,
            { showDatePicker(uiState.pickerDate()) { viewModel.setDate(it) } },
            { showTimePicker(uiState.pickerTime()) { viewModel.setTime(it) } },
            { showDurationPicker(uiState.pickerDuration()) { viewModel.setDuration(it) } },
            { showPrioritySelector(uiState.pickerPriority()) { viewModel.setPriority(it) } },
            { showRemindersSheet(cappedReminders, viewModel::addReminder, viewModel::removeReminder) },
            { showTagSelector(uiState.manual.tags) { viewModel.setTags(it) } },
            showRecurrenceSheet,
            { field -> viewModel.toggleLockedField(field) }
        )

        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // selectedProjectId() supplies the current project, the flag for whether one is set,
            // and the initial choice for the selector; the chosen id, which may be null, goes to
            // viewModel.selectBoard.
            ProjectChip(
                uiState.selectedProjectId(),
                uiState.projects,
                uiState.selectedProjectId() != null,
                { showProjectSelector(uiState.selectedProjectId()) { viewModel.selectBoard(it) } },
                { viewModel.toggleLockedFlag() },
                Modifier.widthIn(max = 140.dp)
            )
            ChecklistChip(uiState.manual.checklistItems.size, showChecklistSheet)
            // The weighted spacer takes the free width, pushing the overflow menu and the save
            // button to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            OverflowMenu(
                onConvertToNote = onConvertToNote,
                onImportTemplate = onImportTemplate,
                onShowHelp = onShowHelp,
                onOpenSettings = onOpenTaskSettings
            )
            // Saving needs a non-blank title: a description alone cannot be saved, and the button
            // is also disabled while a save is running.
            SaveButton(
                enabled = raw.text.isNotBlank() && !uiState.isLoading,
                loading = uiState.isLoading,
                onClick = { viewModel.submit(description) }
            )
        }
    }
}

/** Full-width message row, optionally clickable. */
@Composable
private fun SheetBanner(
    text: String,
    showIcon: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Icon, chevron and text all use the same onSecondaryContainer colour, so they contrast with
    // the secondaryContainer background.
    val contentColor = MaterialTheme.colorScheme.onSecondaryContainer
    var clickModifier: Modifier = Modifier
    // The click modifier is added only when onClick is given; it also enforces a 48 dp minimum
    // height so the banner is a big enough touch target.
    if (onClick != null) {
        clickModifier = Modifier
            .heightIn(min = 48.dp)
            .clickable(
                onClickLabel = stringResource(R.string.learn_more),
                role = Role.Button,
                onClick = onClick
            )
    }
    // The background comes before the clickable modifier, so the ripple draws over it, and the
    // padding comes after, so taps on the padded edge still count.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .then(clickModifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showIcon) {
            Icon(
                Icons.Filled.Info,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = contentColor
            )
        }
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = contentColor,
            style = MaterialTheme.typography.bodySmall
        )
        // The trailing chevron appears only for a clickable banner, marking it as something that
        // opens more.
        if (onClick != null) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = contentColor
            )
        }
    }
}

/** Tags and projects with a valid colour get a boxed highlight in that colour. */
@Composable
private fun highlightStyleFor(
    highlight: Highlight,
    tags: List<Tag>,
    projects: List<Project>,
    context: Context
): HighlightStyle {
    // Only tag and project highlights are looked up, each by matchedId, taking the first match;
    // every other highlight type gets no colour.
    val colorString = when (highlight.type) {
        HighlightType.TAG -> tags.firstOrNull { it.id == highlight.matchedId }?.color
        HighlightType.PROJECT -> projects.firstOrNull { it.id == highlight.matchedId }?.color
        else -> null
    }
    // A colour string that is missing or that parseColor rejects leaves color null, which sends
    // the highlight to the default style below.
    val color = if (colorString != null) parseColor(colorString) else null
    if (color != null) {
        val background = Color(color)
        // The text colour is chosen by ThemeColors from the background colour, so text stays
        // readable on any tag or project colour.
        val foreground = Color(ThemeColors(context).textColorFor(color.toInt()))
        // The same background and foreground colours are passed for both pairs of BackgroundBox's
        // arguments.
        return HighlightStyle.BackgroundBox(background, foreground, background, foreground)
    }
    // The default style depends only on the highlight type, so an unmatched or uncoloured tag
    // looks like any other tag.
    return defaultHighlightStyle(highlight.type)
}

/**
 * Picks the reason for each SaveError case, using a string resource for the generic, database and
 * permission cases and the event's own text for WithMessage. The reason is then wrapped in the
 * save_error_format string.
 */
private fun saveErrorMessage(error: SaveError, context: Context): String {
    val reason = when (error) {
        is SaveError.Generic -> context.getString(R.string.save_error_generic)
        is SaveError.WithMessage -> error.message
        is SaveError.Database -> context.getString(R.string.save_error_database)
        is SaveError.Permission -> context.getString(R.string.save_error_permission)
    }
    return context.getString(R.string.save_error_format, reason!!)
}
