/*
 * Describes one action sheet row: label, optional start icon, click action.
 */
package menu

class MenuItem2(
        val text: String,
        val iconRes: Int? = null,
        val onClick: () -> Unit)
