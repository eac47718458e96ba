/*
 * Maps each badge type to its layout resource, and decodes an integer code back to a badge type.
 */
package app.badge

import com.obnelor.reflog.R

fun getLayoutRes(type: TagBadgeType): Int {
    // Because this when is an expression with no else branch, it must be exhaustive, so adding a
    // badge type forces a layout choice here.
    return when(type) {
        TagBadgeType.ADDABLE -> R.layout.tag_addable_badge
        TagBadgeType.ADDABLE_SMALL -> R.layout.tag_addable_badge_small
        TagBadgeType.NORMAL -> R.layout.tag_badge
        TagBadgeType.REMOVABLE -> R.layout.tag_removeable_badge
        TagBadgeType.SMALL -> R.layout.tag_badge_small
    }
}

/**
 * Codes 1 to 5 give SMALL, NORMAL, REMOVABLE, ADDABLE and ADDABLE_SMALL; any other code, such as 0
 * or 6, returns fallback.
 */
fun fromCode(code: Int, fallback: TagBadgeType): TagBadgeType {
    return when(code) {
        1 -> TagBadgeType.SMALL
        2 -> TagBadgeType.NORMAL
        3 -> TagBadgeType.REMOVABLE
        4 -> TagBadgeType.ADDABLE
        5 -> TagBadgeType.ADDABLE_SMALL
        else -> fallback
    }
}
