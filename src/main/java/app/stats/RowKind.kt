package app.stats

/** A breakdown row for one item, the folded rest ("other"), or the items without one ("none"). */
enum class RowKind { ITEM, OTHER, NONE }
