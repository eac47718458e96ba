/*
 * Sets a TextView's text to a title with a priority icon in front, sized to the view's line
 * height, and hides the view when the result is empty.
 */
package app.titles

import android.widget.TextView
import app.spans.SpanBuilder
import app.ui.setVisible
import priority.Priority

class PriorityTitleBinder(private val titleView: TextView) {
    private val context = titleView.context

    fun setTitle(title: CharSequence, priority: Priority) {
        val text = SpanBuilder.create(context)
                .appendIcon(priority, titleView.lineHeight)
                .append(title)
                .build()

        titleView.text = text
        titleView.setVisible(text.isNotEmpty())
    }

}
