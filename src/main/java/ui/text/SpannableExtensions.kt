/*
 * Renders a note's title prefixed by a priority marker, either a colored dot glyph or a tinted
 * icon; unprioritized notes get the bare title.
 */
package ui.text

import android.content.Context
import app.tasks.Note2

fun Note2.formatPriority(context: Context): CharSequence {
    return SpannableBuilder.create(context)
        .appendPriorityDot(priority)
        .append(title)
        .build()
}

fun Note2.formatPriorityPadded(context: Context): CharSequence {
    return SpannableBuilder.create(context)
        .appendPriorityIcon(priority)
        .append(title)
        .build()
}
