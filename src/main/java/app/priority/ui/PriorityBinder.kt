/*
 * Binds a TextView to a priority held in a view model's state. State changes arrive through
 * observe and pass through unmap into the label. A click opens PriorityPicker, and the choice is
 * posted back to the view model as an action. bind must run first, since it stores the fragment
 * and label the other methods need; until then, updates are dropped.
 */
package app.priority.ui

import android.view.View
import android.widget.TextView
import app.reminders.priority.toStringRes
import app.ui.bindTagValue
import app.ui.resolveThemeAttrView
import app.ui.setDrawableTint
import app.ui.setStartDrawable
import app.ui.setVisible
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import priority.Priority

class PriorityBinder(
    private val unmap: (Any?) -> Any?
) {
    private var label: TextView? = null
    private var fragment: BaseRouteFragment? = null

    private var currentPriority: Priority = Priority.UNPRIORITZED

    fun bind(fragment: BaseRouteFragment, view: TextView, viewModel: BaseViewModel<*>) {
        this.fragment = fragment
        this.label = view

        view.setOnClickListener{ onClick(fragment, this, viewModel, it) }
        // Null states are ignored in onStateChanged, so the label keeps its last priority.
        viewModel.observe(fragment.viewLifecycleOwner) { onStateChanged(this, it) }
    }

    fun setVisible(visible: Boolean) {
        label?.setVisible(visible)
    }


    private fun onValueChanged(value: Any?) {
        val view = label ?: return
        val fragment = this.fragment ?: return

        // The cast throws if unmap returns anything other than a Priority.
        val priority = unmap(value) as Priority
        // Stored so that the picker opens with the current choice selected.
        this.currentPriority = priority
        view.bindTagValue("priority", priority) { _, _ -> updateView(view, fragment, priority) }
    }

    private fun onStateChanged(binder: PriorityBinder, value: Any?) {
        if (value != null) {
            binder.onValueChanged(value)
        }
    }

    private fun applyPriority(viewModel: BaseViewModel<*>, priority: Priority) {
        viewModel.postAction(PriorityAction.UpdatePriority(priority))
    }

    private fun onClick(fragment: BaseRouteFragment, binder: PriorityBinder, viewModel: BaseViewModel<*>, v: View) {
        val context = fragment.requireContext()
        PriorityPicker.show(context, binder.currentPriority) {
            // The label is not changed here; it updates once the view model emits the new state.
            applyPriority(viewModel, it)
        }
    }

    private fun updateView(view: TextView, fragment: BaseRouteFragment, priority: Priority) {
        // An unset priority takes its colour from a theme attribute instead of from colorFor.
        val color = if (priority != Priority.UNPRIORITZED) priority.colorFor(view.context) else view.resolveThemeAttrView(ColorRes.priority_unset_text_color)
        view.setTextColor(color)
        view.setDrawableTint(color)

        if (priority == Priority.UNPRIORITZED) {
            view.setText(StringRes.priority_unset_label)
            view.setStartDrawable(IconRes.ic_priority_unset)
        } else {
            view.setStartDrawable(IconRes.ic_priority)
            view.text = fragment.getString(StringRes.priority_label_format, fragment.getString(priority.toStringRes()))
        }
    }
}
