/*
 * Row kinds for the tag list: the single archived-section header, or one tag.
 */
package com.obnelor.reflog.features.tags.select

import app.tags.MiniTag

sealed interface TagListItem {
    data object ArchivedDivider : TagListItem
    data class TagItem(val tag: MiniTag) : TagListItem
}
