/*
 * Immutable description of one menu entry: a key, an icon resource id and a title resource id.
 */
package app.menu

data class MenuItem(val key: String, val iconRes: Int, val titleRes: Int)
