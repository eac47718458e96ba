/*
 * Binds a duration row to a view model. Each non-null data update is stored and rendered through
 * getDuration. Tapping the text opens a picker seeded with the current duration, and the edit
 * button posts updateAction(null). A picked value is posted through updateAction, and the text
 * changes only when the next data update arrives. Construct the binder once the fragment's view
 * exists, because init observes with viewLifecycleOwner.
 */
package app.duration

import android.view.View
import android.widget.TextView
import actions.Action
import app.pickers.DurationPickerHelper
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import app.events.TransientEvent
import com.obnelor.reflog.utils.formatDurationCompact

class DurationBinder(
    private val viewModel: BaseViewModel,
    private val fragment: BaseRouteFragment,
    root: View,
    private val getDuration: (Any) -> Pair<Boolean, Int?>,
    private val updateAction: (Int?) -> Action
) {
    private val durationLayout = root.findViewById<View>(R.id.duration_layout)
    private val durationView = durationLayout.findViewById<TextView>(R.id.duration_text)
    private val editButton = durationLayout.findViewById<View>(R.id.duration_edit)
    /**
     * Holds the last non-null data. It is null until the first update, and the picker then opens
     * with no duration.
     */
    private var currentId: Any? = null

    init {
        editButton.setOnClickListener { handleEditClick(it) }
        durationView.setOnClickListener { handleDurationClick(it) }
        viewModel.observe(fragment.viewLifecycleOwner) { onDataChanged(it) }
        fragment.addSubscription(viewModel.subscribe { processEvents(it) })
    }

    private fun handleEditClick(view: View) {
        // The edit button always posts the action built with null.
        viewModel.postAction(updateAction(null))
    }

    private fun handleDurationClick(view: View) {
        // Opens the picker even without a current duration.
        val duration = currentId?.let { getDuration(it) }?.second
        showDurationPicker(duration)
    }

    private fun onDataChanged(data: Any?) {
        // Null data is ignored, so the view keeps its previous binding.
        if (data != null) {
            currentId = data
            bindDuration(data)
        }
    }

    private fun processEvents(event: TransientEvent) {
        // No transient events.
    }

    private fun bindDuration(data: Any) {
        // The first value controls whether the whole layout is visible, and the second is the
        // duration itself. The edit button appears only when a duration exists.
        val result = getDuration(data)
        val showDuration = result.first
        val duration = result.second

        durationLayout.setVisible(showDuration)
        editButton.setVisible(duration != null)
        if (duration != null) {
            // requireContext throws if the fragment is not attached.
            durationView.text = formatDurationCompact(fragment.requireContext(), duration)
        } else {
            durationView.setText(R.string.no_duration)
        }
    }

    private fun showDurationPicker(duration: Int?) {
        DurationPickerHelper.showDurationPicker(
            fragment.requireContext(),
            duration
        ) {
            // The picker callback receives a non-null Int, so only the edit button can post null.
            onDurationPicked(it)
        }
    }

    private fun onDurationPicked(it: Int) {
        viewModel.postAction(updateAction(it))
    }

}
