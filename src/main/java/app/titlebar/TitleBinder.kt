/*
 * Binds a title to one TextView: an icon for the priority, sized to the view's line height, goes
 * before the title text, and the view is visible only when the built text isn't empty.
 */
package app.titlebar

import android.widget.TextView
import app.spans.SpanBuilder
import app.ui.setVisible
import priority.Priority

class TitleBinder(private val titleView: TextView) {
    private val context = titleView.context

    fun bindTitle(title: CharSequence, priority: Priority) {
        val text = SpanBuilder.create(context)
                .appendIcon(priority, titleView.lineHeight)
                .append(title)
                .build()

        titleView.text = text
        titleView.setVisible(text.isNotEmpty())
    }
}
