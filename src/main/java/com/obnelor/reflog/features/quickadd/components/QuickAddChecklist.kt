/*
 * Shows a bottom sheet for editing a checklist, where items can be renamed in place, removed,
 * reordered by dragging their handle, or added from a field at the bottom. showChecklistSheet lays
 * out a header with a close button, ItemList and AddItemField, and passes the caller's callbacks
 * down to them. None of these composables changes the caller's list. Removals, additions and
 * reorders appear only when a new items list is passed in. ItemList keeps its own order while a
 * drag is in progress and reports only the net move through onReorder(from, to).
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.TrackScreen
import com.obnelor.reflog.features.quickadd.QuickAddChecklistItem
import java.util.Collections
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showChecklistSheet(
    items: List<QuickAddChecklistItem>,
    onAdd: (String) -> Unit,
    onRemove: (String) -> Unit,
    onEdit: (QuickAddChecklistItem) -> Unit,
    onReorder: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // Hides the sheet and reports the dismissal once the animation is done
    val dismiss = remember(scope, sheetState, onDismiss) {
        {
            // invokeOnCompletion runs whether hide finishes or its coroutine is cancelled, so
            // onDismiss is still called if the animation is interrupted.
            scope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                onDismiss()
            }
        }
    }

    TrackScreen("quick add checklist")
    // A dismiss request raised by the sheet itself calls onDismiss directly. The close button
    // instead goes through dismiss and waits for the hide animation first.
    ReflogModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        // imePadding lifts the whole column above the soft keyboard, so the add field stays
        // visible while typing.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .imePadding()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(StringRes.checklist_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge
                )
                // Removing the minimum interactive size stops Material from enlarging the button
                // to its default 48dp touch target, so the 40dp circular background matches the
                // button's bounds.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                    IconButton(
                        onClick = { dismiss() },
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(40.dp)
                            .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                    ) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
            // weight with fill = false lets the list shrink to its content but take no more than
            // the height left after the header, divider and add field. Past that height the list
            // scrolls, which keeps the add field on screen.
            ItemList(
                items = items,
                onEdit = onEdit,
                onRemove = onRemove,
                onReorder = onReorder,
                modifier = Modifier
                    .weight(1f, fill = false)
                    .fillMaxWidth()
                    .padding(start = 16.dp)
                    .verticalScroll(rememberScrollState())
            )
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            AddItemField(
                onAdd = onAdd,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            )
        }
    }
}

/**
 * Draws the items in a column and reorders them by dragging each row's handle. During a drag,
 * localItems is swapped one step at a time and the dragged row is shifted by dragOffsetY. Only on
 * release is the net move reported, with the from index taken from the caller's items.
 */
@Composable
private fun ItemList(
    items: List<QuickAddChecklistItem>,
    onEdit: (QuickAddChecklistItem) -> Unit,
    onRemove: (String) -> Unit,
    onReorder: (Int, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Local copy that is reordered while dragging; reset whenever new items come in
    var localItems by remember(items) { mutableStateOf(items) }
    // Id of the row being dragged, or null when no drag is running. It decides which row is lifted
    // and offset.
    var draggedId by remember { mutableStateOf<String?>(null) }
    // Vertical pixel offset of the dragged row from its current slot in localItems. It is rebased
    // by one row height after each swap.
    var dragOffsetY by remember { mutableFloatStateOf(0f) }
    // Measured pixel height per item id, filled on layout. A drag step is ignored until the
    // dragged row has been measured.
    val itemHeights = remember { mutableStateMapOf<String, Int>() }

    Column(modifier = modifier) {
        localItems.forEachIndexed { _, item ->
            val isDragged = item.id == draggedId
            // Keying by id keeps each row's remembered state, such as its edit text, attached to
            // its item when rows change order.
            key(item.id) {
                // zIndex draws the dragged row above its neighbours. graphicsLayer moves it only
                // visually, so the column still lays the row out in its slot in localItems while
                // the finger moves.
                val rowModifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned {
                        // The stored height becomes this row's swap threshold whenever it is the
                        // one being dragged.
                        itemHeights[item.id] = it.size.height
                    }
                    .zIndex(if (isDragged) 1f else 0f)
                    .graphicsLayer { if (isDragged) translationY = dragOffsetY }
                ItemRow(
                    item = item,
                    onEdit = onEdit,
                    onRemove = onRemove,
                    modifier = rowModifier,
                    dragHandleModifier = Modifier.pointerInput(item.id, items) {
                        // On release, from is the item's position in the caller's list and to is
                        // its position in localItems. With items A, B, C and A dragged below B,
                        // localItems becomes B, A, C and onReorder(0, 1) is reported. A drag that
                        // ends where it began reports nothing. After release localItems keeps the
                        // new order until the caller passes a new list, while a cancelled drag
                        // restores the caller's order.
                        detectDragGestures(
                            onDragStart = {
                                draggedId = item.id
                                dragOffsetY = 0f
                            },
                            onDragEnd = {
                                val from = items.indexOfFirst { it.id == draggedId }
                                val to = localItems.indexOfFirst { it.id == draggedId }
                                if (from >= 0 && to >= 0 && to != from) onReorder(from, to)
                                draggedId = null
                                dragOffsetY = 0f
                            },
                            onDragCancel = {
                                localItems = items
                                draggedId = null
                                dragOffsetY = 0f
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                dragOffsetY += dragAmount.y
                                val index = localItems.indexOfFirst { it.id == draggedId }
                                if (index < 0) return@detectDragGestures
                                val itemHeight = itemHeights[draggedId] ?: return@detectDragGestures
                                val height = itemHeight.toFloat()
                                // Swap with the neighbour once the drag passes half of the item's height
                                if (dragOffsetY > height / 2 && index < localItems.lastIndex) {
                                    // Worked case: for a 120px row, an offset of 70px passes the
                                    // 60px threshold, so the row swaps with the one below and the
                                    // offset becomes -50px. The row therefore stays under the
                                    // finger in its new slot. Only the dragged row's own height is
                                    // used as the threshold.
                                    val reordered = localItems.toMutableList()
                                    Collections.swap(reordered, index, index + 1)
                                    localItems = reordered
                                    dragOffsetY -= height
                                } else if (dragOffsetY < -height / 2 && index > 0) {
                                    // Moving up mirrors the case above: the row swaps with the one
                                    // before it and the offset is raised by one row height. The
                                    // first row cannot move further up, just as the last cannot
                                    // move further down.
                                    val reordered = localItems.toMutableList()
                                    Collections.swap(reordered, index, index - 1)
                                    localItems = reordered
                                    dragOffsetY += height
                                }
                            }
                        )
                    }
                )
            }
        }
    }
}

/**
 * Shows one item as a drag handle, an editable title and a remove button. The title is edited in
 * local state and reported through onEdit as a copy with the trimmed title, either when the field
 * loses focus or when Done is pressed.
 */
@Composable
private fun ItemRow(
    item: QuickAddChecklistItem,
    onEdit: (QuickAddChecklistItem) -> Unit,
    onRemove: (String) -> Unit,
    modifier: Modifier = Modifier,
    dragHandleModifier: Modifier = Modifier
) {
    // The edit text is remembered per item id only, so a new title arriving for the same id does
    // not replace the text already in the field.
    var editText by remember(item.id) { androidx.compose.runtime.mutableStateOf(item.title) }
    val keyboardController = LocalSoftwareKeyboardController.current
    Row(
        modifier = modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // dragHandleModifier is applied to this icon alone, so a drag starts from the handle and
        // not from the text field.
        Icon(
            painter = painterResource(id = IconRes.ic_drag),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
            modifier = dragHandleModifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        BasicTextField(
            value = editText,
            onValueChange = { editText = it },
            textStyle = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurface
            ),
            modifier = Modifier
                .weight(1f)
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused) {
                        // Losing focus reports only a non-empty title that differs from the
                        // current one. Surrounding spaces are dropped first, so "  Milk " against
                        // "Milk" reports nothing.
                        val trimmed = editText.trim()
                        if (trimmed.isEmpty()) {
                            // An emptied item falls back to its previous title
                            editText = item.title
                        } else if (trimmed != item.title) {
                            onEdit(item.copy(title = trimmed))
                        }
                    }
                },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                val trimmed = editText.trim()
                if (trimmed.isNotEmpty()) {
                    // Done reports any non-empty trimmed title, even one equal to the current
                    // title, and hides the keyboard in both branches.
                    onEdit(item.copy(title = trimmed))
                } else {
                    editText = item.title
                }
                keyboardController?.hide()
            }),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary)
        )
        // Only the id is passed on, and the row stays until the caller sends a list without that
        // item.
        IconButton(
            onClick = { onRemove(item.id) },
            modifier = Modifier.size(36.dp)
        ) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}

/**
 * Holds the text of a new item and hands it to onAdd from either the Done key or the add button,
 * clearing the field afterwards.
 */
@Composable
private fun AddItemField(
    onAdd: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    var text by remember { androidx.compose.runtime.mutableStateOf("") }
    val keyboardController = LocalSoftwareKeyboardController.current
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        BasicTextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier.weight(1f),
            textStyle = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurface
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                if (text.isNotBlank()) {
                    // The text is checked with isNotBlank but passed on untrimmed. After an add,
                    // the field is cleared and the keyboard stays up for the next entry. Done on a
                    // blank field hides the keyboard instead.
                    onAdd(text)
                    text = ""
                } else {
                    keyboardController?.hide()
                }
            }),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Box {
                    // The hint shows only while the text is empty. A field holding just spaces
                    // therefore shows no hint, yet neither Done nor the button will add it.
                    if (text.isEmpty()) {
                        Text(
                            text = stringResource(StringRes.checklist_add_item),
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                    // The inner field is drawn after the hint, so it sits on top of the hint in
                    // the Box.
                    innerTextField()
                }
            }
        )
        IconButton(
            onClick = {
                if (text.isNotBlank()) {
                    // For non-blank text the button does the same as Done, but it never hides the
                    // keyboard.
                    onAdd(text)
                    text = ""
                }
            }
        ) {
            Icon(
                painter = painterResource(id = IconRes.ic_add),
                contentDescription = stringResource(StringRes.checklist_add_item),
                tint = if (text.isNotBlank()) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                }
            )
        }
    }
}
