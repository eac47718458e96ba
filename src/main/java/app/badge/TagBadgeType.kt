package app.badge

/**
 * The look of a tag badge; getLayoutRes gives each its layout and fromCode reads the code a layout
 * attribute stores.
 */
enum class TagBadgeType {
    SMALL,
    NORMAL,
    REMOVABLE,
    ADDABLE,
    ADDABLE_SMALL
}
