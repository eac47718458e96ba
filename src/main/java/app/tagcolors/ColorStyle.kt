package app.tagcolors

/**
 * The colors of a tag badge. colorResolved tells whether the tag had a color of its own.
 */
data class ColorStyle(
    val colorResolved: Boolean,
    val fillColor: Int,
    val textColor: Int,
    val strokeColor: Int
)
