/*
 * Switches a screen between its normal state and a bulk selection mode. The owner reports the
 * selection size and mode through updateSelection, which hides or shows the normal views and the
 * options bar and updates the toolbar. Toolbar setup and reset happen only when the mode actually
 * changes. A bar action reaches onAction only when something is selected; otherwise a hint fades
 * in and fades out three seconds after it appears.
 */
package bulk

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import app.toolbar.AppToolbar
import v5.AnimationUtils
import app.ui.UiText
import v5.TextUtils
import androidx.core.view.children
import ui.ViewExtensions as ViewUtils
import pridavex.TaskAction as BulkAction

class BulkModeController(
    private val context: Context,
    private val root: View,
    private val bulkOptionsContainer: ViewGroup,
    private val viewsToHide: List<View>,
    private val toolbar: AppToolbar,
    private val resetToolbar: () -> Unit,
    private val onBackNav: () -> Unit,
    onSelectAll: () -> Unit,
    onAction: (BulkAction) -> Unit
) {

    private val hintView = bulkOptionsContainer.findViewById<TextView>(R.id.bulk_select_hint)
    private var selectionMode = false
    private var selectedCount = 0
    /**
     * Wraps onAction so that choosing an action with zero items selected shows a hint instead of
     * running it.
     */
    private val bulkOptions = BulkOptionsBar(context, bulkOptionsContainer, onSelectAll) {
        if (selectedCount <= 0) {
            showHint(TextUtils.fromRes(R.string.bulk_select_items_first))
        } else {
            onAction.invoke(it)
        }
    }

    /**
     * Uses the looper of the thread that creates it, so the controller must be built on a thread
     * that has one, normally the main thread.
     */
    private val handler = Handler()
    private val hideHintRunnable = Runnable {
        hideHint()
    }

    fun updateSelection(selectionSize: Int, isSelecting: Boolean) {
        this.selectedCount = selectionSize
        // Compared before the field is overwritten, so the one-time toolbar setup and reset below
        // run only on a real mode change.
        val hasChanged = this.selectionMode != isSelecting
        this.selectionMode = isSelecting
        viewsToHide.forEach {
            ViewUtils.setVisible(it, !isSelecting)
        }
        ViewUtils.setVisible(bulkOptionsContainer, isSelecting)

        if (hasChanged && isSelecting) {
            // force a layout pass on the options once the bar is shown
            bulkOptionsContainer.children.forEach {
                it.requestLayout()
            }
        }

        if (isSelecting) {
            // For example, 0 selected shows the select-items prompt, 1 uses the single-item
            // string, and 4 puts the count into the items-selected string.
            val title = when {
                selectionSize <= 0 -> TextUtils.fromRes(R.string.bulk_select_items)
                selectionSize == 1 -> TextUtils.fromRes(R.string.bulk_one_item_selected)
                else -> TextUtils.fromString(context.getString(R.string.bulk_items_selected, selectionSize))
            }

            toolbar.setTitle(title)
            toolbar.setTitleIconRes(null)
            toolbar.setSubtitle(TextUtils.fromString(""))
            // The option list, exit icon and exit click are installed once when the mode starts;
            // later updates only refresh the title and subtitle.
            if (hasChanged) {
                toolbar.setOptionList(emptyList())
                toolbar.setLeadingIcon(R.drawable.bulk_mode_exit)
                toolbar.setLeadingClick {
                    onBackNavigated()
                }
            }
        } else if (hasChanged) {
            resetToolbar()
        }
    }

    private fun onBackNavigated() {
        onBackNav.invoke()
    }

    fun setActions(actions: List<BulkAction>) {
        bulkOptions.setActions(actions)
    }

    private fun showHint(hint: UiText) {
        // Dropping a pending hide stops an older timer from hiding the new hint early. The next
        // hide is scheduled only after the fade-in finishes.
        handler.removeCallbacks(hideHintRunnable)
        hintView.text = TextUtils.resolve(hint, context)
        AnimationUtils.fade(hintView, View.VISIBLE, onEnd = {
            scheduleHintHide()
        })
    }

    private fun scheduleHintHide() {
        handler.postDelayed(hideHintRunnable, 3000)
    }

    private fun hideHint() {
        AnimationUtils.fade(hintView, View.GONE)
    }

}
