/*
 * Shows one note in a modal bottom sheet. QuickView asks the view model to load the note for
 * taskId and logs an open event. It then renders whichever state the view model's flow holds: a
 * spinner, an error message, or the loaded content. TaskQuickViewContent lays out the loaded note
 * as a fixed header row above a scrollable body. Status changes from the header or the checklist
 * play a sound, then go back to the view model, whose next state recomposes the sheet.
 */
package com.obnelor.reflog.features.quickview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.Checklist
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.StatusButton
import com.obnelor.reflog.compose.components.noteRow
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.utils.DateFormatter

import analytics.AnalyticsEvents
import analytics.logEvent
import due.DueTimestamp
import notes.NoteType as ItemType
import com.obnelor.reflog.features.quickview.QuickViewTheme as AppTheme
import java.time.LocalTime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickView(
    taskId: String,
    viewModel: QuickViewViewModel,
    onEditClick: (String) -> Unit,
    onDismiss: () -> Unit,
    source: String = "calendar"
) {
    // collectAsState subscribes while this composable is in composition, and each new value
    // recomposes the when block below.
    val state by viewModel.state.collectAsState()

    // Keyed on taskId, so this runs on first composition and again only when a different id is
    // passed. Ordinary recompositions neither reload the note nor log the open event again.
    LaunchedEffect(taskId) {
        viewModel.load(taskId)
        logEvent(AnalyticsEvents.quickViewOpened(source))
    }

    ReflogModalBottomSheet(
        onDismissRequest = onDismiss,
        dragHandle = {
            Box(modifier = Modifier.fillMaxWidth()) {
                BottomSheetDefaults.DragHandle(modifier = Modifier.align(Alignment.Center))
                // onDismiss runs before the state check, so pressing edit always closes the sheet.
                // While the sheet is loading or showing the error, the click only dismisses it.
                // state is read when the click happens, not when the lambda was created.
                IconButton(
                    onClick = {
                        logEvent(AnalyticsEvents.quickViewEditClicked())
                        onDismiss()
                        // The sheet may still be loading or showing an error; only a loaded task can be edited
                        (state as? QuickViewUiState.Loaded)?.let { loaded ->
                            onEditClick(loaded.noteValue.id)
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp)
                ) {
                    Icon(imageVector = Icons.Outlined.Edit, contentDescription = null)
                }
            }
        }
    ) {
        // state is a delegated property and cannot be smart-cast, so the value is copied into
        // current. That lets the Loaded branch pass it on with its exact type.
        when (val current = state) {
            is QuickViewUiState.Loading -> {
                // A fixed 200dp height gives the sheet a stable size while nothing is known about
                // the content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            is QuickViewUiState.Error -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(SECTION_PADDING)
                ) {
                    Text(
                        text = stringResource(id = R.string.quick_view_load_error),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            is QuickViewUiState.Loaded -> TaskQuickViewContent(current, viewModel)
        }
    }
}

/**
 * Declared on ColumnScope, so it can only be called from a column-scoped content lambda such as
 * the sheet's.
 */
@Composable
private fun ColumnScope.TaskQuickViewContent(
    state: QuickViewUiState.Loaded,
    viewModel: QuickViewViewModel
) {
    val context = LocalContext.current
    val formatter = DateFormatter.getInstance()
    // These adapt the formatter to the function types noteRow takes. The timestamp version unwraps
    // DueTimestamp.value and passes the current context along.
    val formatTimestamp: (DueTimestamp) -> String = { timestamp ->
        formatter.formatTimestamp(context, timestamp.value)
    }
    val formatTime: (LocalTime) -> String = {
        formatter.formatTime(it)
    }

    // Filling the height lets the body column's weight(1f) claim what the header and divider
    // leave. As a result, only the body scrolls.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SECTION_PADDING, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // LOG notes get a static icon in place of the status control. Every other type gets a
            // StatusButton.
            if (state.noteValue.type == ItemType.LOG) {
                Icon(
                    painter = painterResource(id = R.drawable.log_icon),
                    contentDescription = stringResource(id = R.string.log_icon_description),
                    modifier = Modifier.size(24.dp),
                    tint = AppTheme.colors.onSurface
                )
            } else {
                // The sound plays before setStatus is called. The status shown here comes from
                // state, so it updates when the view model emits a new Loaded value.
                StatusButton(
                    status = state.noteValue.taskStatus,
                    onStatusChange = { newStatus ->
                        playStatusChangeSound(newStatus, SonificationManager.getInstance())
                        viewModel.setStatus(state.noteValue, newStatus)
                    },
                    priority = state.noteValue.priorityLevel
                )
            }

            // A spacer with only start padding acts as an 8dp gap between the status control and
            // the title.
            Spacer(
                modifier = Modifier.padding(start = 8.dp)
            )

            // An empty title falls back to the body: title "" and body "Buy milk" shows "Buy milk"
            // here and again in the body section below. weight(1f) gives the title the rest of the
            // row, so long text is cut off with an ellipsis after 3 lines.
            Text(
                text = state.noteValue.title.ifEmpty { state.noteValue.body },
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = MAX_LINES,
                style = MaterialTheme.typography.titleMedium
            )
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant
        )

        // weight comes before verticalScroll, so the body takes the leftover height and scrolls
        // within it. Padding after the scroll modifier pads the content inside the scrolling area.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SECTION_PADDING)
        ) {
            noteRow(
                note = state.noteValue,
                formatDate = formatTimestamp,
                formatTime = formatTime,
                project = state.project,
                modifier = Modifier.padding(vertical = 12.dp)
            )

            // With an empty body, both this divider and the body text are skipped.
            if (state.noteValue.body.isNotEmpty()) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.outlineVariant
                )

                Text(
                    text = state.noteValue.body,
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // The divider above the checklist appears only when a body was shown. Otherwise the
            // checklist follows noteRow with no divider.
            state.checklist?.let { checklist ->
                if (state.noteValue.body.isNotEmpty()) {
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = MaterialTheme.colorScheme.outlineVariant
                    )
                }

                // onAction hands the view model the checklist from the Loaded state this
                // composition saw, along with the note id. The sound plays first.
                Checklist(
                    item = checklist,
                    onAction = { item, newStatus ->
                        playChecklistStatusSound(newStatus, SonificationManager.getInstance())
                        viewModel.updateItemStatus(item, newStatus, state.noteValue.id, state.checklist)
                    },
                    modifier = Modifier.padding(bottom = 12.dp)
                )
            }

            // The trailing spacer keeps the last item off the sheet's bottom edge once the body is
            // scrolled to the end.
            Spacer(
                modifier = Modifier.height(CONTENT_PADDING)
            )
        }
    }
}

private val MAX_LINES = 3
/**
 * Both values are 24dp but serve different purposes. SECTION_PADDING sets the horizontal and error
 * padding, while CONTENT_PADDING sizes only the trailing spacer, so either can change without
 * affecting the other.
 */
private val CONTENT_PADDING = 24.dp
private val SECTION_PADDING = 24.dp
