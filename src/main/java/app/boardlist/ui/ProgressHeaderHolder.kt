/*
 * Binds a progress header view group from a ListDetails and controls its visibility. The
 * constructor looks up all child views once, and wires both the container and the completed-items
 * button to the showCompletedItems callback. bind hands the bar and counters to
 * FeatureDialog.bindProgress. It then shows or hides the container, the button and the optional
 * badge from the same details. hide and setVisibilityAnimated change only the container's
 * visibility.
 */
package app.boardlist.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import boards.ListDetails
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.WarnStateTextView
import views.AnimationUtils
import views.ViewUtils

class ProgressHeaderHolder(
        private val container: ViewGroup,
        showCompletedItems: () -> Unit
) {

    private val progressBar: RoundCornerProgressBar = container.findViewById(R.id.progressbar)

    private val draftsProgress: TextView = container.findViewById(R.id.drafts_progress)
    private val rtaskProgress: TextView = container.findViewById(R.id.rtask_progress)
    private val pendingProgress: TextView = ViewUtils.findChild(container, R.id.pending_progress)
    private val overdueProgress: WarnStateTextView = container.findViewById(R.id.overdue_progress)
    private val cancelledProgress: TextView = container.findViewById(R.id.cancelled_progress)
    private val percentProgress: TextView = container.findViewById(R.id.percent_progress)

    /**
     * Nullable because the layout may not contain a badge, so bind checks it before use.
     */
    private val completedBadge: View? = container.findViewById(R.id.completed_badge)

    private val completedItemsCta: View = container.findViewById(R.id.completed_items_cta)

    init {
        completedItemsCta.setOnClickListener { showCompletedItems() }
        // A tap anywhere on the header acts the same as a tap on the button.
        container.setOnClickListener { showCompletedItems() }
    }

    fun hide() {
        // Hides at once, without the fade.
        setVisibilityAnimated(false, false)
    }

    fun clearProgress() {
        FeatureDialog.clearProgress(progressBar)
    }

    fun bind(progress: ListDetails) {
        FeatureDialog.bindProgress(progress, progressBar, draftsProgress, rtaskProgress,
                pendingProgress, overdueProgress, cancelledProgress, percentProgress)

        val hasProgress = progress.hasProgress

        // With no progress the whole header is hidden, even though the bar and counters were just
        // bound.
        ViewUtils.setVisible(container, hasProgress)
        // The button appears only when at least one item is completed; a completedCount of 0 hides
        // it.
        ViewUtils.setVisible(completedItemsCta, progress.completedCount > 0)

        if (completedBadge != null) {
            ViewUtils.setVisible(completedBadge, hasProgress)
        }
    }

    fun setVisibilityAnimated(visible: Boolean, animated: Boolean) {
        // animated picks a fade; otherwise visibility is set directly.
        if (animated) {
            if (visible) {
                AnimationUtils.fadeIn(container)
            } else {
                AnimationUtils.fadeOut(container) { }
            }
        } else {
            ViewUtils.setVisible(container, visible)
        }
    }
}
