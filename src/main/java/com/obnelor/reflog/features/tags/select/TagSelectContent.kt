package com.obnelor.reflog.features.tags.select

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.tags.MiniTag
import com.obnelor.reflog.R
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

/**
 * Each callback class casts its item to TagItem when invoked, so it must only be built for tag
 * rows.
 */
internal class UnarchiveCallback(
    internal val callback: (TagAction) -> Unit,
    private val item: TagListItem
): () -> Unit {
    override operator fun invoke() {
        callback(TagAction.UnarchiveTag((item as TagListItem.TagItem).tag))
    }
}

internal class TagLongPressCallback(
    internal val callback: (MiniTag) -> Unit,
    private val item: TagListItem
): () -> Unit {
    override operator fun invoke() {
        callback((item as TagListItem.TagItem).tag)
    }
}

internal class TagSelectCallback(
    internal val callback: (MiniTag) -> Unit,
    private val item: TagListItem
): () -> Unit {
    override operator fun invoke() {
        callback((item as TagListItem.TagItem).tag)
    }
}

internal class TagTapCallback(
    internal val callback: (TagAction) -> Unit,
    private val item: TagListItem
): () -> Unit {
    override operator fun invoke() {
        callback(TagAction.TagTapped((item as TagListItem.TagItem).tag))
    }
}

// Renders one entry of the tag list: either a tag row or the archived section header.
internal class TagListItemContent(
    private val list: List<TagListItem>,
    private val onAction: (TagAction) -> Unit,
    private val onSelect: (MiniTag) -> Unit,
    private val onLongPress: ((MiniTag) -> Unit)?
): Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * The index must fall within list, or list[index] throws.
     */
    override fun invoke(
        item: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        return when (val i = list[index]) {
            is TagListItem.TagItem -> {
                // Keyed on the callback and the item, so the wrapper is rebuilt only when either
                // changes and TagRowItem gets the same object across recompositions.
                val onTap = remember(onAction, i) {
                    TagTapCallback(onAction, i)
                }
                val selectCallback = remember(onSelect, i) {
                    TagSelectCallback(onSelect, i)
                }

                val unarchiveCallback = remember(onAction, i) {
                    UnarchiveCallback(onAction, i)
                }

                // With no onLongPress, the row gets null and no long-press wrapper is made.
                val longPressCallback = if (onLongPress == null) null else remember(onLongPress, i) {
                    TagLongPressCallback(onLongPress, i)
                }

                TagRowItem(
                        tag = i.tag,
                        onClick = onTap,
                        onAdd = selectCallback,
                        onUnarchive = unarchiveCallback,
                        onLongPress = longPressCallback
                    )
                // The divider follows every tag row but not the archived header.
                HorizontalDivider()
            }
            TagListItem.ArchivedDivider -> {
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

/**
 * Archiving sets the tagToArchive state instead of sending a TagAction.
 */
internal class TagListScreenContent(
    private val state: TagListState,
    private val onAdd: (TagAction) -> Unit,
    private val onTap: (MiniTag) -> Unit,
    private val onUnarchive: (TagAction) -> Unit,
    private val tagToArchive: MutableState<MiniTag?>
): Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer is skipping, nothing is
        // redrawn and the group is skipped.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        TagListPublic(
                state,
                onAdd,
                onTap,
                remember { { tag: MiniTag -> archiveTag(tagToArchive, tag) } },
                onUnarchive,
                modifier = Modifier.fillMaxSize()
        )
    }

    private fun archiveTag(tagToArchive: MutableState<MiniTag?>, tag: MiniTag) {
        setTagToArchiveState(tagToArchive, tag)
    }
}

// Maps a list index to the mapper's value for the item at that index.
class IndexedKeyMapper(
    private val mapper: (TagListItem) -> Any,
    private val items: List<TagListItem>
): (Int) -> Any {
    /**
     * items is fixed at construction, so a new list needs a new mapper or indices read the old
     * one.
     */
    override operator fun invoke(index: Int): Any = mapper(items[index])
}

// Maps a list index to the mapper's value for the item at that index.
class IndexedItemMapper(
    private val mapper: (TagListItem) -> Any,
    private val items: List<TagListItem>
): (Int) -> Any {
    override operator fun invoke(index: Int): Any = mapper(items[index])
}
