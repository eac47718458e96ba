/*
 * Shows a modal bottom sheet for entering a new item as one line of text, with an optional
 * description, a row of pickers, a project chip and a send button. QuickAddSheet collects the view
 * model's raw text and UI state. It turns the parsed tokens into colored text spans and box
 * highlights, then passes everything to QuickAddForm by position. Pickers and sheets belong to the
 * caller, and their listener lambdas write results back into the view model. Every dismiss path
 * goes through one handler, which asks for confirmation once anything has been entered. Each value
 * from the view model's events flow shows a status line for a few seconds, clears the description
 * and returns focus to the title field.
 */
package com.obnelor.reflog.features.quickadd

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.autocomplete.AutocompleteItem
import autocomplete.AutocompleteToken
import autocomplete.TokenKind
import autocomplete.TokenSpan
import colors.parseColor
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogDropdownDivider
import com.obnelor.reflog.compose.components.ReflogDropdownMenu
import com.obnelor.reflog.compose.components.ReflogDropdownMenuItem
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.TrackScreen
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.quickadd.components.ChecklistButton
import com.obnelor.reflog.features.quickadd.components.ProjectChip
import com.obnelor.reflog.features.quickadd.components.QuickAddDescriptionField
import com.obnelor.reflog.features.quickadd.components.QuickAddField
import com.obnelor.reflog.features.quickadd.components.QuickAddRow
import com.obnelor.reflog.features.quickadd.components.QuickAddSuggestions
import fields.CustomField
import notes.NoteType as ItemType
import kotlinx.coroutines.delay
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import palette.ContrastColors
import priority.Priority
import app.sorting.Project
import tags.Tag
import theme.BoxHighlight
import theme.TokenColors
import app.theme.currentColors as appColors
import theme.defaultTokenColors

/**
 * Example texts for the title placeholder. QuickAddForm indexes this list modulo its size, so a
 * stored index of 7 picks 7 % 5 = 2, the third example, instead of going out of bounds.
 */
private val placeholderResIds = listOf(
    StringRes.quickAddExampleFirst,
    StringRes.quickAddExampleSecond,
    StringRes.quickAddExampleThird,
    StringRes.quickAddExampleFourth,
    StringRes.quickAddExampleFifth
)

/**
 * The only state kept here is the description, the status message and the discard-dialog flag.
 * Everything else comes from the view model or is handed out through the caller's callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickAddSheet(
    viewModel: QuickAddViewModel,
    onDismiss: () -> Unit,
    onExpand: (text: String, description: String, type: ItemType) -> Unit,
    showDatePicker: (
        initial: LocalDate?,
        listener: (LocalDate) -> Unit
    ) -> Unit,
    showTimePicker: (
        initial: LocalTime?,
        listener: (LocalTime) -> Unit
    ) -> Unit,
    showDurationPicker: (
        initial: Int?,
        listener: (Int) -> Unit
    ) -> Unit,
    showPrioritySelector: (
        initial: Priority?,
        listener: (Priority) -> Unit
    ) -> Unit,
    showProjectSelector: (
        initialProject: String?,
        listener: (String?) -> Unit
    ) -> Unit,
    showRemindersSheet: (
        List<ReminderTime>,
        (LocalTime) -> Unit,
        (ReminderTime) -> Unit
    ) -> Unit,
    showTagSelector: (setTags: Map<String, CustomTag>, listener: (Map<String, CustomTag>) -> Unit) -> Unit,
    requestCreateSuggestion: (
        name: String,
        createToken: AutocompleteToken?,
        onCreated: (AutocompleteItem) -> Unit
    ) -> Unit,
    showLockedProjectUpsell: () -> Unit,
    showChecklistSheet: () -> Unit,
    showRecurrenceSheet: () -> Unit,
    showTemplateSelector: () -> Unit,
    showHelpSheet: () -> Unit,
    onOpenTaskSettings: () -> Unit
) {
    // raw is a TextFieldValue, so it carries the selection as well as the text. displayValue below
    // keeps that selection and swaps in the styled text.
    val raw by viewModel.rawText.collectAsState()
    val uiState by viewModel.state.collectAsState()
    // The description lives only in this composable and not in the view model. It reaches the view
    // model only as an argument to save, and the caller only through onExpand.
    var description by remember { mutableStateOf("") }
    // Read once when the sheet enters composition. A change to the setting while the sheet is open
    // shows only after it is reopened.
    val showPickerLabels = remember { SettingsPreferences.getInstance().shouldShowQuickAddPickerLabels() }
    // Called once, inside remember, so recompositions keep the same example text for as long as
    // the sheet stays open.
    val placeholderIndex = remember {
        SettingsPreferences.getInstance().nextQuickAddPlaceholderIndex(placeholderResIds.size)
    }
    val titleFocusRequester = remember { FocusRequester() }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // Keyed on Unit, so this runs once each time the sheet enters composition. Focus is requested
    // 300 ms after that, not at once.
    LaunchedEffect(Unit) {
        delay(300L)
        titleFocusRequester.requestFocus()
    }

    // The status message disappears on its own after a few seconds.
    LaunchedEffect(statusMessage) {
        // Because the effect is keyed on the message, a new message cancels the running timer and
        // starts a fresh 3000 ms. Setting the message to null relaunches the effect, which then
        // does nothing.
        if (statusMessage != null) {
            delay(3000L)
            statusMessage = null
        }
    }

    // True if the title or the description has non-blank text, or if a date, time, duration,
    // priority, tag, checklist item or recurrence has been parsed. If only spaces were typed and
    // nothing parsed, this is false and the sheet closes without the dialog.
    val hasChanges = !(raw.text.isBlank() && description.isBlank() &&
        uiState.parsed.date == null && uiState.parsed.time == null &&
        uiState.parsed.duration == null && uiState.parsed.priority == null &&
        uiState.parsed.tags.isEmpty() && uiState.parsed.checklist.isEmpty() &&
        uiState.parsed.recurrence == null)

    var showDiscardDialog by remember { mutableStateOf(false) }
    // Skipping the partial state leaves the sheet only fully expanded or hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    TrackScreen("quick add")

    // When the discard dialog opens, the sheet is animated back to shown. A dismiss gesture that
    // moved it toward hidden therefore does not leave it hidden while the dialog is asking.
    LaunchedEffect(showDiscardDialog) {
        if (showDiscardDialog) {
            sheetState.show()
        }
    }

    // Shared by the sheet's dismiss request and the BackHandler, so the discard check applies to
    // both.
    val handleDismiss = {
        if (hasChanges) {
            showDiscardDialog = true
        } else {
            onDismiss()
        }
    }

    // onSheetShown runs before collection starts. collect suspends for as long as the sheet stays
    // in composition, so every event is handled here. The title text is not cleared here; any
    // reset of it has to come from the view model's rawText.
    LaunchedEffect(Unit) {
        viewModel.onSheetShown()
        viewModel.events.collect { event ->
            statusMessage = buildStatusText(event, context)
            description = ""
            titleFocusRequester.requestFocus()
        }
    }

    // This is computed in the composable body and not inside remember. highlightColors is a
    // composable function, and remember's calculation block cannot call one.
    val tokenColors = uiState.highlighting.tokens.map { token ->
        token to highlightColors(token, uiState.tags, uiState.projects, context)
    }
    // Only tokens with Custom colors, meaning a tag or project with a parsable color, get a filled
    // box behind them. Themed tokens only tint the text.
    val boxHighlights = tokenColors.mapNotNull { (token, colors) ->
        if (colors is TokenColors.Custom) {
            BoxHighlight(token.start, token.end, colors.background, colors.content)
        } else {
            null
        }
    }

    // Rebuilt when the text or the list of token and color pairs changes. Otherwise the cached
    // annotated string is reused.
    val displayText = remember(raw.text, tokenColors) {
        buildAnnotatedString {
            append(raw.text)
            for ((token, colors) in tokenColors) {
                // Skips spans that do not fit the current text. For example, with the text "buy
                // milk" (length 8), a token spanning 5..12 from an older parse is left out instead
                // of being styled past the end.
                if (token.start >= 0 && token.end <= raw.text.length && token.start <= token.end) {
                    // Themed tokens get their color plus semibold weight. Custom tokens get only
                    // the contrasting content color, because their background comes from
                    // boxHighlights.
                    val style = when (colors) {
                        is TokenColors.Themed -> SpanStyle(color = colors.color, fontWeight = FontWeight.SemiBold)
                        is TokenColors.Custom -> SpanStyle(color = colors.content)
                    }
                    addStyle(style, token.start, token.end)
                }
            }
        }
    }
    // The copy keeps raw's selection and composition range and replaces only the displayed text
    // with its styled version.
    val displayValue = raw.copy(annotatedString = displayText)

    // The view model is notified first. The caller then gets the current title, the description
    // and the TASK type.
    val handleExpand = {
        viewModel.onExpandClicked()
        onExpand(raw.text, description, ItemType.TASK)
    }

    // Back-press dismissal is turned off, so back reaches only the BackHandler below. That handler
    // routes through handleDismiss and keeps the unsaved-changes check.
    ReflogModalBottomSheet(
        onDismissRequest = handleDismiss,
        sheetState = sheetState,
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        scrimColor = MaterialTheme.colorScheme.scrim.copy(alpha = 0.6f)
    ) {
        BackHandler { handleDismiss() }

        AnimatedVisibility(visible = statusMessage != null) {
            Text(text = statusMessage.orEmpty())
        }

        // These arguments are passed by position and must follow QuickAddForm's parameter order.
        // Several neighbours share a function type, such as the last five () -> Unit lambdas, so a
        // swap would still compile but wire the wrong action.
        QuickAddForm(
            viewModel,
            uiState,
            raw,
            displayValue,
            boxHighlights,
            showPickerLabels,
            placeholderIndex,
            description,
            { description = it },
            showDatePicker,
            showTimePicker,
            showDurationPicker,
            showPrioritySelector,
            showProjectSelector,
            showRemindersSheet,
            showTagSelector,
            requestCreateSuggestion,
            showLockedProjectUpsell,
            showChecklistSheet,
            showRecurrenceSheet,
            titleFocusRequester,
            handleExpand,
            {
                // Same path as expand, but the caller receives the LOG type.
                viewModel.onConvertToNoteClicked()
                onExpand(raw.text, description, ItemType.LOG)
            },
            {
                // The view model is told before the caller's template selector opens.
                viewModel.onImportTemplateClicked()
                showTemplateSelector()
            },
            showHelpSheet,
            onOpenTaskSettings
        )
    }

    // The dialog sits outside the sheet content. Confirming tells the view model, closes the
    // dialog and then dismisses. Any other way out of the dialog closes only the dialog and leaves
    // the sheet open.
    if (showDiscardDialog) {
        AlertDialog(
            onDismissRequest = { showDiscardDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.onDiscardClicked()
                        showDiscardDialog = false
                        onDismiss()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) {
                    Text(text = stringResource(StringRes.quickAddDiscard))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardDialog = false }) {
                    Text(text = stringResource(StringRes.quickAddKeepEditing))
                }
            },
            title = { Text(text = stringResource(StringRes.quickAddDiscardTitle)) },
            text = { Text(text = stringResource(StringRes.quickAddDiscardMessage)) }
        )
    }
}

/**
 * A stateless layout. Every value and action comes in as a parameter, and the description changes
 * only through onDescriptionChange.
 */
@Composable
private fun QuickAddForm(
    viewModel: QuickAddViewModel,
    uiState: QuickAddUiState,
    raw: TextFieldValue,
    displayValue: TextFieldValue,
    boxHighlights: List<BoxHighlight>,
    showPickerLabels: Boolean,
    placeholderIndex: Int,
    description: String,
    onDescriptionChange: (String) -> Unit,
    showDatePicker: (
        initial: LocalDate?,
        listener: (LocalDate) -> Unit
    ) -> Unit,
    showTimePicker: (
        initial: LocalTime?,
        listener: (LocalTime) -> Unit
    ) -> Unit,
    showDurationPicker: (
        initial: Int?,
        listener: (Int) -> Unit
    ) -> Unit,
    showPrioritySelector: (
        initial: Priority?,
        listener: (Priority) -> Unit
    ) -> Unit,
    showProjectSelector: (
        initialProject: String?,
        listener: (String?) -> Unit
    ) -> Unit,
    showRemindersSheet: (
        List<ReminderTime>,
        (LocalTime) -> Unit,
        (ReminderTime) -> Unit
    ) -> Unit,
    showTagSelector: (setTags: Map<String, CustomTag>, listener: (Map<String, CustomTag>) -> Unit) -> Unit,
    requestCreateSuggestion: (
        name: String,
        createToken: AutocompleteToken?,
        onCreated: (AutocompleteItem) -> Unit
    ) -> Unit,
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
    Column(modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp)) {
        // The chosen example is inserted as the format argument of the outer placeholder string.
        val placeholder = stringResource(
            StringRes.quickAddPlaceholder,
            stringResource(placeholderResIds[placeholderIndex % placeholderResIds.size])
        )

        Box(modifier = Modifier.fillMaxWidth()) {
            // The 36 dp end padding leaves room for the 24 dp expand button placed at the top end
            // of the same Box.
            Box(modifier = Modifier.padding(end = 36.dp)) {
                // The field's third argument saves with the current description. This is the same
                // call the send button makes.
                QuickAddField(
                    displayValue,
                    viewModel::onTextChanged,
                    { viewModel.save(description) },
                    placeholder,
                    titleFocusRequester,
                    boxHighlights
                )
            }

            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .clickable(role = Role.Button, onClick = onExpand),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(IconRes.expand),
                    contentDescription = stringResource(StringRes.quickAddExpand),
                    modifier = Modifier.size(16.dp),
                    tint = appColors().iconTint
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        QuickAddDescriptionField(
            description,
            {
                // An edit that would exceed 2000 characters is dropped, not cut short. Pasting
                // 2500 characters into an empty field leaves it empty.
                if (it.length <= 2000) {
                    onDescriptionChange(it)
                }
            }
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Locked suggestions open the upsell instead of being selected.
        QuickAddSuggestions(
            uiState.autocompleteSuggestions,
            { item ->
                if (item.isLocked) {
                    showLockedProjectUpsell()
                } else {
                    viewModel.selectSuggestion(item)
                }
            },
            {
                // The suggestions are read when the create action is clicked, and nothing happens
                // if there are none. The same captured object goes to onSuggestionCreated, not
                // whatever the state holds when creation finishes.
                val suggestions = uiState.autocompleteSuggestions
                if (suggestions != null) {
                    requestCreateSuggestion(suggestions.tokenText, suggestions.incompleteToken) { created ->
                        viewModel.onSuggestionCreated(created, suggestions)
                    }
                }
            }
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Computed once per composition and captured by the reminders lambda. The sheet gets this
        // list, while adding and removing go straight to the view model.
        val cappedReminders = uiState.getCappedReminders()
        // Each picker opens on the state's default value, and its listener writes the chosen value
        // into the view model.
        QuickAddRow(
            uiState,
            uiState.tags,
            showPickerLabels,
            { showDatePicker(uiState.getDefaultDate()) { viewModel.setDate(it) } },
            { showTimePicker(uiState.getDefaultTime()) { viewModel.setTime(it) } },
            { showDurationPicker(uiState.getDefaultDurationMinutes()) { viewModel.setDuration(it) } },
            { showPrioritySelector(uiState.getDefaultPriority()) { viewModel.setPriority(it) } },
            { showRemindersSheet(cappedReminders, viewModel::addReminder, viewModel::removeReminder) },
            { showTagSelector(uiState.parsed.tags) { viewModel.setTags(it) } },
            showRecurrenceSheet,
            { field: CustomField -> viewModel.updateCustomField(field) }
        )

        Spacer(modifier = Modifier.height(4.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The selected id is read three times. The third argument is true exactly when a
            // project is selected, and the chip's width is capped at 140 dp.
            ProjectChip(
                uiState.getSelectedProjectId(),
                uiState.projects,
                uiState.getSelectedProjectId() != null,
                { showProjectSelector(uiState.getSelectedProjectId()) { viewModel.setProject(it) } },
                { viewModel.clearProject() },
                Modifier.widthIn(max = 140.dp)
            )

            // The button is given the number of parsed checklist items.
            ChecklistButton(uiState.parsed.checklist.size, showChecklistSheet)

            // The weighted spacer pushes the menu and the send button to the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            QuickAddActions(
                onConvertToNote = onConvertToNote,
                onImportTemplate = onImportTemplate,
                onShowHelp = onShowHelp,
                onOpenSettings = onOpenTaskSettings
            )

            // Enabled only when the title has non-blank text and no save is running. A description
            // alone cannot be sent this way, and a spinner replaces the icon while saving.
            QuickAddSubmitButton(
                enabled = raw.text.isNotBlank() && !uiState.isSaving,
                loading = uiState.isSaving,
                onClick = { viewModel.save(description) }
            )
        }
    }
}

/**
 * A 52 dp square button with no content padding, so the 20 dp icon or spinner sits centered.
 */
@Composable
private fun QuickAddSubmitButton(
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = onClick,
        modifier = modifier.size(52.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        contentPadding = PaddingValues(0.dp)
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                painter = painterResource(IconRes.send),
                contentDescription = stringResource(StringRes.quickAddSave),
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

/**
 * rememberSaveable keeps the menu open across configuration changes. Each item closes the menu
 * before calling its action.
 */
@Composable
private fun QuickAddActions(
    onConvertToNote: () -> Unit,
    onImportTemplate: () -> Unit,
    onShowHelp: () -> Unit,
    onOpenSettings: () -> Unit
) {
    var expanded by rememberSaveable { mutableStateOf(false) }

    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
        }

        ReflogDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            ReflogDropdownMenuItem(
                stringResource(StringRes.quickAddConvertToNote),
                {
                    expanded = false
                    onConvertToNote()
                },
                IconRes.note
            )
            ReflogDropdownMenuItem(
                stringResource(StringRes.quickAddImportTemplate),
                {
                    expanded = false
                    onImportTemplate()
                },
                IconRes.template
            )
            ReflogDropdownDivider()
            ReflogDropdownMenuItem(
                stringResource(StringRes.quickAddTaskSettings),
                {
                    expanded = false
                    onOpenSettings()
                },
                IconRes.settings
            )
            ReflogDropdownMenuItem(
                stringResource(StringRes.quickAddHelp),
                {
                    expanded = false
                    onShowHelp()
                },
                IconRes.help
            )
        }
    }
}

// Tags and projects with their own color get custom colors; anything else uses the theme's colors for its kind.
@Composable
private fun highlightColors(
    token: TokenSpan,
    tags: List<Tag>,
    projects: List<Project>,
    context: Context
): TokenColors {
    // Only TAG and PROJECT tokens are looked up, by matching the id to token.value, and the first
    // match is used. Other kinds, or no match, give null.
    val colorValue = when (token.kind) {
        TokenKind.TAG -> tags.firstOrNull { it.id == token.value }?.color
        TokenKind.PROJECT -> projects.firstOrNull { it.id == token.value }?.color
        else -> null
    }
    // A color that is missing or cannot be parsed falls through to the theme's default colors for
    // the token's kind.
    val color = colorValue?.let { parseColor(it) }
    if (color != null) {
        val background = Color(color)
        // The text color is picked by ContrastColors against the tag or project color. The same
        // background and content pair is passed twice to TokenColors.Custom.
        val content = Color(ContrastColors(context).textColorFor(color))
        return TokenColors.Custom(background, content, background, content)
    }
    return defaultTokenColors(token.kind)
}

/**
 * Turns the project value carried by an event into a display string and wraps it in the status
 * format. The when has no else, so every QuickAddProject subtype must be listed here for the code
 * to compile.
 */
private fun buildStatusText(
    project: QuickAddProject,
    context: Context
): String {
    val display: String = when (project) {
        is QuickAddProject.ProjectNone -> context.getString(StringRes.quickAddNoProject)
        is QuickAddProject.Board -> project.getProjectTitle()
        is QuickAddProject.ProjectUnavailable -> context.getString(StringRes.quickAddProjectUnavailable)
        is QuickAddProject.ProjectLoading -> context.getString(StringRes.quickAddProjectLoading)
    }

    return context.getString(StringRes.quickAddStatusFormat, display)
}
