/*
 * Describes one action sheet row: its label, an optional start icon resource and its tap action.
 */
package app.sheet

class SheetItem(val text: String, val iconRes: Int? = null, val onClick: () -> Unit)
