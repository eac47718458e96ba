/*
 * Binds a bulk-action bar to a container of views. After setActions, the first three actions
 * appear as icon buttons in order, and any further actions are reached through a "more" icon that
 * opens an OptionsBottomSheet. Clicks go back to the caller through onAction, and the select-all
 * view calls onSelectAll.
 */
package pridavex

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.sheet2.OptionsBottomSheet
import app.ui.setVisible
import com.obnelor.reflog.R

class BulkActionsBar(
        private val context: Context,
        container: ViewGroup,
        private val onSelectAll: () -> Unit,
        private val onAction: (TaskAction) -> Unit
) {

    private val option1Icon: ImageView = container.findViewById(R.id.bulk_action_option_1)
    private val option2Icon: ImageView = container.findViewById(R.id.bulk_action_option_2)
    private val option3Icon: ImageView = container.findViewById(R.id.bulk_action_option_3)
    private val moreIcon: ImageView = container.findViewById(R.id.bulk_action_more)
    private val selectAllView: View = container.findViewById(R.id.select_all)

    /**
     * Empty until setActions is called, so clicks before then do nothing.
     */
    private var actions: List<TaskAction> = listOf()

    init {
        option1Icon.setOnClickListener(::onOption1Click)
        option2Icon.setOnClickListener(::onOption2Click)
        option3Icon.setOnClickListener(::onOption3Click)
        moreIcon.setOnClickListener(::onMoreClick)
        selectAllView.setOnClickListener(::onSelectAllClick)
    }

    /**
     * Indexes are one-based and are mapped to list positions in performAction.
     */
    private fun onOption1Click(view: View) = performAction(1)

    private fun onOption2Click(view: View) = performAction(2)

    private fun onOption3Click(view: View) = performAction(3)

    private fun onMoreClick(view: View) = showMoreOptions()

    private fun onSelectAllClick(view: View) {
        onSelectAll()
    }

    private fun performAction(index: Int) {
        // Index 3 maps to position 2; an empty slot returns without calling onAction.
        val action = actions.getOrNull(index  - 1) ?: return
        onAction(action)
    }

    private fun bindOption(view: ImageView, action: TaskAction?) {
        // Hides the icon when there is no action for this slot, as with a list of two, where the
        // third icon stays hidden.
        view.setVisible(action != null)

        if (action == null) {
            return
        }

        val title = view.context.getString(action.titleRes)
        view.contentDescription = title

        // tooltipText exists only from API 26 (O); older devices get only the content description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.tooltipText = title
        }

        // The action's messageRes is used as the icon drawable.
        view.setImageResource(action.messageRes)
    }

    private fun showMoreOptions() {
        // With three actions or fewer, every action already has an icon, so the sheet is not
        // shown.
        if (actions.isEmpty() || actions.size <= 3) {
            return
        }

        // Actions beyond the first three go into the bottom sheet
        val more = actions.subList(3, actions.size)

        // Each option id is its index in more, so the click handler can look the action up again.
        val options = more.mapIndexed { i, action ->
            OptionsBottomSheet.Option(
                    id = i,
                    message = context.getString(action.titleRes),
                    messageRes = action.messageRes
            )
        }


        OptionsBottomSheet.buildBottomSheet(
                context = context,
                message = "",
                options = options,
                null
        ) {
            // With five actions, more holds positions 3 and 4, and option id 1 gives the fifth
            // action; getOrNull ignores any id out of range.
            val action = more.getOrNull(it.id)
            if (action != null) {
                onAction(action)
            }
        }
    }

    /**
     * Replaces the whole list. The more icon is shown only for four or more actions.
     */
    fun setActions(actions: List<TaskAction>) {
        this.actions = actions

        moreIcon.setVisible(!actions.isEmpty() && actions.size > 3)

        bindOption(option1Icon, actions.getOrNull(0))
        bindOption(option2Icon, actions.getOrNull(1))
        bindOption(option3Icon, actions.getOrNull(2))
    }
}
