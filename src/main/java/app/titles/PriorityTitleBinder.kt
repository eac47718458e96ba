package app.titles

import android.widget.TextView
import model.Priority
import spans.SpanStyler
import views.setVisible

class PriorityTitleBinder(private val titleView: TextView) {
    private val context = titleView.context

    fun setTitle(title: CharSequence, priority: Priority) {
        // Line height is passed so the priority styling matches the text size.
        val text = SpanStyler.builder(context)
                .priorityStyle(priority, titleView.lineHeight)
                .text(title)
                .build()

        titleView.text = text
        // Visibility follows the built text, not the raw title.
        titleView.setVisible(text.isNotEmpty())
    }

}
