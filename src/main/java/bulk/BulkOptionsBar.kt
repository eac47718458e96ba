/*
 * Drives a bar with three fixed action buttons, an overflow button and a select-all control.
 * setActions stores an ordered action list and binds its first three entries to the buttons. Any
 * entries after the third go into a popup menu opened from the overflow button. Button taps and
 * menu picks look the action up in that list and pass it to onAction.
 */
package bulk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obnelor.reflog.R
import dialogs.OptionDialog as OptionMenu
import ui.ViewExtensions as ViewUtils
import pridavex.TaskAction as BulkAction

class BulkOptionsBar(
    private val context: Context,
    container: ViewGroup,
    private val onSelectAll: () -> Unit,
    private val onAction: (BulkAction) -> Unit
) {

    private val firstActionView = container.findViewById<ImageView>(R.id.bulk_first_item)
    private val secondActionView = container.findViewById<ImageView>(R.id.bulk_second_item)
    private val thirdActionView = container.findViewById<ImageView>(R.id.bulk_third_item)
    private val moreView = container.findViewById<ImageView>(R.id.bulk_more_item)
    private val selectAllView = container.findViewById<View>(R.id.bulk_select_all)

    /**
     * Empty until setActions runs, so taps before then find no action and do nothing.
     */
    private var actions = listOf<BulkAction>()

    init {
        firstActionView.setOnClickListener { onFirstActionClick(it) }
        secondActionView.setOnClickListener { onSecondActionClick(it) }
        thirdActionView.setOnClickListener { onThirdActionClick(it) }
        moreView.setOnClickListener { onMoreClick(it) }
        selectAllView.setOnClickListener { onSelectAllClick(it) }
    }

    private fun onFirstActionClick(view: View) {
        runAction(0)
    }

    private fun onSecondActionClick(view: View) {
        runAction(1)
    }

    private fun onThirdActionClick(view: View) {
        runAction(2)
    }

    private fun onMoreClick(view: View) {
        showOverflowMenu()
    }

    private fun onSelectAllClick(view: View) {
        onSelectAll.invoke()
    }

    /**
     * The position is an index into the stored list; getOrNull makes a tap on a slot past the end
     * of the list do nothing.
     */
    private fun runAction(position: Int) {
        val action = actions.getOrNull(position) ?: return
        onAction.invoke(action)
    }

    fun setActions(actions: List<BulkAction>) {
        this.actions = actions
        // The overflow button shows only for more than three actions: with 5 actions it is
        // visible, and with 3 it is hidden.
        ViewUtils.setVisible(moreView, !actions.isNullOrEmpty() && actions.size > 3)
        bindSlot(firstActionView, actions.getOrNull(0))
        bindSlot(secondActionView, actions.getOrNull(1))
        bindSlot(thirdActionView, actions.getOrNull(2))
    }

    /**
     * Hides the slot when it has no action. Otherwise it uses the label as both the accessibility
     * description and the tooltip, and sets the icon.
     */
    private fun bindSlot(view: ImageView, action: BulkAction?) {
        ViewUtils.setVisible(view, action != null)
        if (action == null) {
            return
        }

        val desc = view.context.getString(action.titleRes)
        view.contentDescription = desc
        view.tooltipText = desc
        view.setImageResource(action.messageRes)
    }

    private fun showOverflowMenu() {
        if (!actions.isNullOrEmpty() && actions.size > 3) {
            // Entries from index 3 onward. Each menu option's id is its index in this sublist, so
            // with 5 actions, ids 0 and 1 stand for actions[3] and actions[4].
            val list = actions.subList(3, actions.size)
            val options = list.mapIndexed { index, action ->
                OptionMenu.OptionItem(index, context.getString(action.titleRes), action.messageRes)
            }

            OptionMenu.show(context, "", options, null) {
                handleOptionChosen(list, it)
            }
        }
    }

    /**
     * Looks the id up in the sublist passed in, not in the full list; an id outside that sublist
     * is ignored.
     */
    private fun handleOptionChosen(actions: List<BulkAction>, option: OptionMenu.OptionItem) {
        val action = actions.getOrNull(option.id) ?: return
        onAction.invoke(action)
    }
}
