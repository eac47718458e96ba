/*
 * Switches a screen in and out of bulk selection mode. setBulkMode hides some views, shows the
 * bulk-options container and rewrites the toolbar title for the current count. It sets the
 * toolbar's icon and options only when the mode actually changes. BulkActionsBar clicks are routed
 * through a check that blocks actions while nothing is selected. When an action is blocked, a
 * message fades in and is hidden after a delay.
 */
package pridavex

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.toolbar.AppToolbar
import app.ui.TextResources
import app.ui.UiText
import app.ui.fadeVisibility
import app.ui.getChildViews
import app.ui.setVisible
import com.obnelor.reflog.R

class BulkModeController(
        private val context: Context,
        root: View,
        private val bulkOptionsContainer: ViewGroup,
        private val viewsToHide: List<View>,
        private val toolbar: AppToolbar,
        private val resetToolbar: () -> Unit,
        private val onBackNav: () -> Unit,
        onSelectAll: () -> Unit,
        onAction: (TaskAction) -> Unit
) {

    private val messageView: TextView = bulkOptionsContainer.findViewById(R.id.message)

    /**
     * Updated on every setBulkMode call and read when an action is clicked.
     */
    private var selectedCount: Int = 0

    private fun handleActionClick(action: TaskAction, onAction: (TaskAction) -> Unit) {
        // A count of zero or below shows an error message and the action is not passed on.
        if (selectedCount <= 0) {
            showMessage(TextResources.fromResId(R.string.action_error_noop))
        } else {
            onAction(action)
        }
    }

    /**
     * The bar's action callback goes through handleActionClick, so the count check comes before
     * any action.
     */
    private val bulkOptions = BulkActionsBar(context, bulkOptionsContainer, onSelectAll) { handleActionClick(it, onAction) }

    /**
     * Starts false, so the first setBulkMode(…, true) counts as a state change.
     */
    private var inBulkMode = false

    private val handler = Handler()

    private val hideMessageRunnable = Runnable {
        hideMessage()
    }

    private fun hideMessage() {
        messageView.fadeVisibility(visibility = View.GONE)
    }

    private fun onToolbarBackNav() {
        onBackNav()
    }

    private fun showMessage(message: UiText) {
        // Removes any pending hide so that an earlier timer cannot cut short this new message.
        handler.removeCallbacks(hideMessageRunnable)
        messageView.text = TextResources.resolveString(context, message)
        // The hide timer starts only after the fade-in completes.
        messageView.fadeVisibility(View.VISIBLE, onCompleted = this::scheduleHide)
    }

    private fun scheduleHide() {
        // The message stays visible for 3000 ms after it has fully appeared.
        handler.postDelayed(hideMessageRunnable, 3000)
    }

    fun setBulkMode(selectedCount: Int, isInBulkMode: Boolean) {
        this.selectedCount = selectedCount
        // Compared before the field is overwritten; the one-time toolbar and layout work below
        // runs only on a real transition.
        val stateChanged = this.inBulkMode != isInBulkMode

        inBulkMode = isInBulkMode

        viewsToHide.forEach {
            it.setVisible(!inBulkMode)
        }

        bulkOptionsContainer.setVisible(inBulkMode)

        if (stateChanged && inBulkMode) {
            // On entering bulk mode, each child of the container is asked to lay out again.
            bulkOptionsContainer.getChildViews().forEach {
                it.requestLayout()
            }
        }

        if (isInBulkMode) {
            // 0 gives the zero title, 1 the single title, and 5 formats the plural string with 5.
            val title = when {
                selectedCount <= 0 -> {
                    TextResources.fromResId(R.string.toolbar_bulkmode_title_zero)
                }
                selectedCount == 1 -> {
                    TextResources.fromResId(R.string.toolbar_bulkmode_title_single)
                }
                else -> {
                    TextResources.fromText(context.getString(R.string.toolbar_bulkmode_title_many, selectedCount))
                }
            }

            toolbar.setTitle(title)
            toolbar.setTitleIcon(null)
            // The subtitle is cleared with an empty text on each update.
            toolbar.setSubtitle(TextResources.fromText(""))

            if (stateChanged) {
                // The options are cleared and the exit icon is set only on entry. Later count
                // changes update just the title.
                toolbar.setOptions(listOf())
                toolbar.setIcon(R.drawable.ic_bulk_mode_exit)
                toolbar.setIconClickListener {
                    onToolbarBackNav()
                }
            }
        } else {
            if (stateChanged) {
                // On leaving bulk mode, the caller restores its own toolbar, once per transition.
                resetToolbar()
            }
        }
    }

    fun setActions(list: List<TaskAction>) {
        bulkOptions.setActions(list)
    }

}
