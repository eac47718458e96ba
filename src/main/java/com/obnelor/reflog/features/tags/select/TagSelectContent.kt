/*
 * Builds the Compose screen for choosing tags: a debounced search field, active tags followed by
 * archived ones under a header, an empty-state view, and a floating create button. TagSelectSheet
 * is the entry point. It shows a placeholder until the state is initialized, remembers which tag
 * awaits archive confirmation, and wraps TagList in a Scaffold with or without a top bar. Taps,
 * unarchiving and query changes flow up as TagAction values through onAction. Creating a tag goes
 * through onCreateTag with the current query, and archiving reaches onAction only after
 * ArchiveTagDialog is confirmed. No filtering by query happens here: the list shows state.allTags
 * as given.
 */
package com.obnelor.reflog.features.tags.select

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import app.tags.MiniTag
import app.ui.parseColorOrNull

import com.obnelor.reflog.compose.components.ReflogTopAppBarState
import com.obnelor.reflog.compose.components.TopAppBar
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes

import kotlinx.coroutines.delay

import java.util.Locale

import kotlin.math.min

// Bottom padding of the list so the last rows stay clear of the floating action button.
private val TagRowHeight = 88.dp

/**
 * One tappable tag row: color dot, then the name on one ellipsized line taking the leftover width,
 * then a more button shown only when onMore is given, then an archive or unarchive icon chosen by
 * tag.archived.
 */
@Composable
fun TagRowItem(
    tag: MiniTag,
    onTap: () -> Unit,
    onArchive: () -> Unit,
    onUnarchive: () -> Unit,
    modifier: Modifier = Modifier,
    onMore: (() -> Unit)? = null
) {
    // Both painters are loaded up front, so the icon below only picks between them.
    val unarchive = painterResource(id = IconRes.unarchive)
    val archive = painterResource(id = IconRes.archive)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onTap)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        TagColorDot(color = tag.color)
        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = tag.name,
            style = MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f)
        )

        if (onMore != null) {
            Icon(
                painter = painterResource(id = IconRes.more),
                contentDescription = stringResource(id = StringRes.moreOptions),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onMore)
                    .padding(8.dp)
            )
        }

        // Here padding comes before clickable, so only the inner 24 dp (40 minus 2 × 8) reacts to
        // taps. The more icon above puts clickable first, so its whole 40 dp circle reacts.
        Icon(
            painter = if (tag.archived) unarchive else archive,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(8.dp)
                .clickable(onClick = if (tag.archived) onUnarchive else onArchive)
        )
    }
}

/**
 * Stacks the search field above a box that fills the remaining height, holding either the tag rows
 * or the empty-state view. Tap and unarchive go straight to onAction, while archive goes to
 * onRequestArchive so the caller can ask for confirmation first.
 */
@Composable
private fun TagList(
    state: TagListState,
    onAction: (TagAction) -> Unit,
    onCreateTag: (String) -> Unit,
    onRequestArchive: (MiniTag) -> Unit,
    onEditTag: ((MiniTag) -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Rows are rebuilt only when the allTags reference changes, so the sorting in tagItemsFor is
    // not redone on every recomposition.
    val listItems by remember(state.allTags) { derivedStateOf { tagItemsFor(state.allTags) } }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.fillMaxWidth()
    ) {
        // Remembered so SearchField gets the same lambda across recompositions while onAction
        // stays the same.
        val handleSearchChange: (String) -> Unit = remember(onAction) {
            { value ->
                onAction(TagAction.UpdateQuery(value))
            }
        }
        SearchField(
            query = state.query,
            onQueryCommitted = handleSearchChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        )

        Box(modifier = Modifier.weight(1f)) {
            // This is empty only when allTags is empty, since tagItemsFor never drops a tag. A
            // non-empty query switches the empty view to its no-match icon and message.
            if (listItems.isEmpty()) {
                // The create lambda is re-remembered whenever state changes, so it always passes
                // the current query.
                CreateTagButton(
                    showCreate = state.query.isNotEmpty(),
                    onCreateTag = remember(onCreateTag, state) { { onCreateTag(state.query) } },
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = TagRowHeight)
                ) {
                    // Keys must be unique within the list, so tag ids must not repeat or equal
                    // "archived_divider". The content type lets Compose reuse tag rows only for
                    // tag rows.
                    items(
                        items = listItems,
                        key = {
                            when (it) {
                                is TagListItem.TagItem -> it.tag.id
                                TagListItem.ArchivedDivider -> "archived_divider"
                            }
                        },
                        contentType = {
                            when (it) {
                                is TagListItem.TagItem -> "tag"
                                TagListItem.ArchivedDivider -> "divider"
                            }
                        }
                    ) { item ->
                        when (item) {
                            is TagListItem.TagItem -> {
                                // When onEditTag is null, onMore is null too, which hides the more
                                // button.
                                TagRowItem(
                                    tag = item.tag,
                                    onTap = { onAction(TagAction.TagTapped(item.tag)) },
                                    onArchive = { onRequestArchive(item.tag) },
                                    onUnarchive = { onAction(TagAction.UnarchiveTag(item.tag)) },
                                    onMore = onEditTag?.let { onEdit -> { onEdit(item.tag) } }
                                )
                                // A divider follows every tag row, including the last row before
                                // the archived header.
                                HorizontalDivider()
                            }
                            TagListItem.ArchivedDivider -> {
                                // The header separating active tags from archived ones.
                                Text(
                                    text = stringResource(R.string.archived_tags_header),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(
                                            horizontal = 16.dp,
                                            vertical = 6.dp
                                        ),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.labelLarge
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// Active tags first, then a divider and the archived tags; both groups sorted by label.
private fun tagItemsFor(tags: List<MiniTag>): List<TagListItem> {
    // Lowercasing with Locale.ROOT makes the order case-insensitive and independent of the device
    // language. For example, "apple", "Banana", "cherry" keep that order instead of "Banana"
    // coming first. Names that compare equal keep their input order, because sortedBy is stable.
    val active = tags.filter { !it.archived }.sortedBy { it.name.lowercase(Locale.ROOT) }
    val archived = tags.filter { it.archived }.sortedBy { it.name.lowercase(Locale.ROOT) }

    return buildList {
        active.forEach { add(TagListItem.TagItem(it)) }
        // The header is added only when at least one archived tag exists, so a list with no
        // archived tags has no divider.
        if (archived.isNotEmpty()) {
            add(TagListItem.ArchivedDivider)
            archived.forEach { add(TagListItem.TagItem(it)) }
        }
    }
}

/**
 * Empty-state view: a centered illustration, a message and a create button. showCreate only
 * switches the icon and the text; the button is shown either way.
 */
@Composable
fun CreateTagButton(
    showCreate: Boolean,
    onCreateTag: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.padding(32.dp)
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
        Icon(
            painter = painterResource(
                id = if (showCreate) {
                    IconRes.noResults
                } else {
                    IconRes.noTags
                }
            ),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(120.dp)
        )
        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = stringResource(
                id = if (showCreate) StringRes.noMatchingTags else StringRes.noTags
            ),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(16.dp))

        Button(
            onClick = onCreateTag
        ) {
            Text(
                text = stringResource(id = StringRes.createTag)
            )
        }
    }
}

/**
 * Floating button that runs onCreateTag; its icon has no content description.
 */
@Composable
private fun CreateTagActionButton(
    onCreateTag: () -> Unit,
    modifier: Modifier = Modifier
) {
    FloatingActionButton(
        onClick = onCreateTag,
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
        Icon(
            painter = painterResource(id = IconRes.add),
            contentDescription = null
        )
    }
}

/**
 * Public entry point for the tag picker. It hosts the archive confirmation state and lays out the
 * list and the floating button, with an optional top bar described by topBar.
 */
@Composable
fun TagSelectSheet(
    state: TagListState?,
    onAction: (TagAction) -> Unit,
    onCreateTag: (String) -> Unit,
    modifier: Modifier = Modifier,
    onEditTag: ((MiniTag) -> Unit)? = null,
    topBar: ReflogTopAppBarState? = null,
    isTwoPane: Boolean = false,
    onDismiss: () -> Unit = {},
    onQueryChange: (String) -> Unit = {}
) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Navigation-bar insets are added to the status bar only in two-pane mode. Single-pane layouts
    // pad for the status bar alone.
    val windowInsets = if (isTwoPane) {
        // Navigation bars sit at the bottom in portrait and at the side in landscape.
        val sides = if (isLandscape) WindowInsetsSides.Horizontal else WindowInsetsSides.Bottom
        WindowInsets.statusBars.union(WindowInsets.navigationBars.only(sides))
    } else {
        WindowInsets.statusBars
    }

    // A null or uninitialized state shows only a centered ellipsis and returns before the remember
    // below. The pending-archive state therefore exists only once data is ready.
    if (state == null || !state.initialized) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "\u2026",
                style = MaterialTheme.typography.bodyLarge
            )
        }
        return
    }

    // Holds the tag whose archive awaits confirmation. A non-null value shows the dialog, and both
    // confirm and dismiss reset it to null.
    var tagToArchive by remember { mutableStateOf<MiniTag?>(null) }

    // Confirming sends ArchiveTag first and then clears the pending tag, which closes the dialog.
    tagToArchive?.let { tag ->
        ArchiveTagDialog(
            onConfirm = {
                onAction(TagAction.ArchiveTag(tag))
                tagToArchive = null
            },
            onDismiss = { tagToArchive = null }
        )
    }

    // Shared by both Scaffold branches below, so the list and its callbacks are defined once.
    val content: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.surface
        ) {
            TagList(
                state = state,
                onAction = onAction,
                onCreateTag = onCreateTag,
                onRequestArchive = { request ->
                    tagToArchive = request
                },
                onEditTag = onEditTag
            )
        }
    }

    // Creates a tag from the current query, which may be empty. The button pads only for
    // horizontal insets, so in two-pane landscape it stays clear of a side navigation bar.
    val fab: @Composable () -> Unit = {
        CreateTagActionButton(
            onCreateTag = { onCreateTag(state.query) },
            modifier = Modifier.windowInsetsPadding(windowInsets.only(WindowInsetsSides.Horizontal))
        )
    }

    // With a top bar, its navigation icon calls onDismiss and action clicks are forwarded to
    // onQueryChange. Without one, the same content and button are shown with no bar.
    if (topBar != null) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = topBar.title,
                    subtitle = topBar.subtitle,
                    titleIconRes = topBar.titleIcon,
                    navigationIconRes = topBar.navigationIcon,
                    navigationOnClick = onDismiss,
                    actions = topBar.actions,
                    onActionClick = onQueryChange
                )
            },
            floatingActionButton = { fab() },
            containerColor = MaterialTheme.colorScheme.surface,
            contentWindowInsets = windowInsets
        ) { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                content()
            }
        }
    } else {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            floatingActionButton = { fab() },
            containerColor = MaterialTheme.colorScheme.surface,
            contentWindowInsets = windowInsets
        ) { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                content()
            }
        }
    }
}

/**
 * Archive confirmation with the confirm button in the error color. Tapping outside and pressing
 * Cancel both call onDismiss.
 */
@Composable
private fun ArchiveTagDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) {
                Text(text = stringResource(id = StringRes.archive))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(id = StringRes.cancel))
            }
        },
        title = { Text(text = stringResource(id = StringRes.archiveTagTitle)) },
        text = { Text(text = stringResource(id = StringRes.archiveTagMessage)) }
    )
}

/**
 * Draws a circle of dotSize filled and outlined in the tag's color. When the color is null or
 * fails to parse, it draws a surface-filled ring in the secondary color with a placeholder icon
 * inside.
 */
@Composable
fun TagColorDot(
    color: String?,
    modifier: Modifier = Modifier,
    dotSize: Dp = 24.dp
) {
    // Parsing is cached per color string and redone only when the string changes.
    val parsedColor = remember(color) { color?.parseColorOrNull() }
    val fillColor = if (parsedColor != null) Color(parsedColor) else MaterialTheme.colorScheme.surface
    val strokeColor = if (parsedColor != null) Color(parsedColor) else MaterialTheme.colorScheme.secondary
    // 1.5 dp in pixels; at a density of 2.0 that is 3 px.
    val strokeWidth = with(LocalDensity.current) { 1.5.dp.toPx() }

    Box(
        modifier = modifier
            .size(dotSize)
            .drawBehind {
                // Half the shorter side, so the circle fits a non-square box; the default 24 dp
                // gives a 12 dp radius.
                val radius = min(size.width, size.height) / 2f
                drawCircle(color = fillColor, radius = radius)
                // A stroke is centered on its radius, so pulling it in by half its width keeps the
                // ring inside the box. With a 24 px radius and a 3 px stroke, the ring spans 21 to
                // 24 px.
                drawCircle(
                    color = strokeColor,
                    radius = radius - strokeWidth / 2f,
                    style = Stroke(width = strokeWidth)
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // Tags without a usable color show a placeholder icon inside the ring.
        if (parsedColor == null) {
            // Sized at 65% of the dot, about 15.6 dp for the default 24 dp.
            Icon(
                painter = painterResource(id = IconRes.noColor),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(0.65f * dotSize)
            )
        }
    }
}

/**
 * Search box that edits a local copy of the text and reports it upward only after typing pauses.
 */
@Composable
private fun SearchField(
    query: String,
    onQueryCommitted: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on query, so when the committed query changes from outside, the local text resets to
    // it.
    var localText by remember(query) { mutableStateOf(query) }

    // Commit the typed text only after it has been stable for 300 ms.
    LaunchedEffect(localText) {
        // Each new localText cancels the running effect, so only the value left after a full 300
        // ms pause is committed. For example, typing "a", "ab", "abc" within 300 ms commits only
        // "abc". Nothing is sent when the text already equals the query, which also covers the
        // value coming back after a commit.
        if (localText != query) {
            delay(300L)
            onQueryCommitted(localText)
        }
    }

    val colorScheme = MaterialTheme.colorScheme
    // Indicators are transparent except in the error state, so the rounded field shows no
    // underline.
    TextField(
        value = localText,
        onValueChange = { localText = it },
        modifier = modifier,
        placeholder = { Text(text = stringResource(id = StringRes.searchTags)) },
        leadingIcon = {
            Icon(painter = painterResource(id = IconRes.search), contentDescription = null)
        },
        trailingIcon = {
            if (localText.isNotEmpty()) {
                // Clearing empties only the local text, and the empty value is then committed
                // through the same 300 ms delay.
                IconButton(onClick = { localText = "" }) {
                    Icon(painter = painterResource(id = IconRes.clear), contentDescription = null)
                }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(38.dp),
        colors = TextFieldDefaults.colors(
            focusedTextColor = colorScheme.onSurface,
            unfocusedTextColor = colorScheme.onSurface,
            focusedContainerColor = colorScheme.surfaceContainerHighest,
            unfocusedContainerColor = colorScheme.surfaceContainerHighest,
            disabledContainerColor = colorScheme.surfaceContainerHighest,
            errorContainerColor = colorScheme.surfaceContainerHighest,
            cursorColor = colorScheme.primary,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = colorScheme.error,
            focusedLeadingIconColor = colorScheme.onSurfaceVariant,
            unfocusedLeadingIconColor = colorScheme.onSurfaceVariant,
            focusedTrailingIconColor = colorScheme.onSurfaceVariant,
            unfocusedTrailingIconColor = colorScheme.onSurfaceVariant,
            focusedPlaceholderColor = colorScheme.onSurfaceVariant,
            unfocusedPlaceholderColor = colorScheme.onSurfaceVariant
        )
    )
}
