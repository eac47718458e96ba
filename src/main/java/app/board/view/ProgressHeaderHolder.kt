/*
 * Wraps a progress header view. It looks up its child views once, fills them from BoardDetails
 * through bindProgress, and shows, hides or resets the header. Taps on the header or on its
 * completed-items button both call showCompletedItems. bind sets visibility from the data, while
 * hide and setVisibleAnimated let the caller override it, with or without animation.
 */
package app.board.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.sorting.BoardDetails
import app.ui.collapseVertically
import app.ui.expandVertically
import app.ui.find
import app.ui.setVisible
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.WarnStateTextView

class ProgressHeaderHolder(
    private val container: ViewGroup,
    showCompletedItems: () -> Unit
) {

    private val progressBar: RoundCornerProgressBar = container.findViewById(R.id.progress_bar)
    private val draftsProgress = container.findViewById<TextView>(R.id.drafts_value)
    private val rtaskProgress = container.findViewById<TextView>(R.id.rtask_value)
    private val notesView = container.find<TextView>(R.id.notes_value)
    private val overdueProgress = container.findViewById<WarnStateTextView>(R.id.overdue_value)
    private val cancelledProgress = container.findViewById<TextView>(R.id.cancelled_value)
    private val percentProgress = container.findViewById<TextView>(R.id.progress_percent)
    private val summaryGroup = container.findViewById<View>(R.id.summary_group)
    private val completedItemsCta = container.findViewById<View>(R.id.completed_items_cta)

    init {
        // Both click targets share one callback, so tapping the container has the same effect as
        // tapping the button.
        completedItemsCta.setOnClickListener { showCompletedItems() }
        container.setOnClickListener { showCompletedItems() }
    }

    fun hide() {
        setVisibleAnimated(false, false)
    }

    fun bind(progress: BoardDetails) {
        progress.bindProgress(progressBar, draftsProgress, rtaskProgress, notesView, overdueProgress, cancelledProgress, percentProgress)
        // After bindProgress fills the labels, the container's visibility is set from
        // isSummaryVisible, so the whole header can be hidden even when it has counts.
        val progressVisible = progress.isSummaryVisible
        container.setVisible(progressVisible)
        // The completed-items button appears only once something is completed.
        completedItemsCta.setVisible(progress.completedCount > 0)

        // findViewById returns null when the layout has no summary_group view, so the group is
        // updated only if it exists.
        if (summaryGroup != null) {
            summaryGroup.setVisible(progressVisible)
        }
    }

    fun reset() {
        // Clears only the bar, without animation; the counts stay as they were until the next
        // bind.
        progressBar.resetBar()
    }

    fun setVisibleAnimated(state: Boolean, animate: Boolean) {
        // Without animation, visibility changes immediately, which is the path hide takes. With
        // animation, the container expands or collapses vertically.
        if (animate) {
            if (state) {
                container.expandVertically()
            } else {
                container.collapseVertically(onFinished = {})
            }
        } else {
            container.setVisible(state)
        }
    }
}
