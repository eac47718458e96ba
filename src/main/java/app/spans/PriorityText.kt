/*
 * Builds a note title prefixed by a priority marker, either a coloured dot or a tinted icon.
 */
package app.spans

import android.content.Context
import app.tasks.Note2

fun Note2.dotPriorityText(context: Context): CharSequence {
    return SpanBuilder.create(context)
            .appendDot(this.priority)
            .append(this.title)
            .build()
}

fun Note2.iconPriorityText(context: Context): CharSequence {
    return SpanBuilder.create(context)
            .appendIcon(priority)
            .append(title)
            .build()
}
