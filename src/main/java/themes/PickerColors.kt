package themes

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors

/**
 * The theme's primary colour, for the actions a picker offers (such as creating a list).
 */
fun accentColor(context: Context): Int =
    MaterialColors.getColor(context, com.google.android.material.R.attr.colorPrimary, Color.BLUE)

/**
 * The theme's text colour, for neutral picker entries (such as "no list").
 */
fun neutralColor(context: Context): Int =
    MaterialColors.getColor(context, com.google.android.material.R.attr.colorOnSurface, Color.GRAY)
