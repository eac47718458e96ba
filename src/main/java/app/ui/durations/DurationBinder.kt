/*
 * Binds a duration editor view to a view model. Each observed value is passed through getDuration,
 * which decides whether the editor shows and what text it displays. Taps become actions built by
 * updateAction and dispatched back to the view model: clearing sends null, and tapping the text
 * opens a picker seeded with the current duration and sends the picked value. The last non-null
 * observed value is kept so the picker can start from it.
 */
package app.ui.durations

import actions.Action
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import app.events.TransientEvent
import com.obnelor.reflog.utils.formatDurationCompact
import app.pickers.DurationPickerHelper
import app.ui.setVisible

class DurationBinder<T>(
    private val viewModel: BaseViewModel<T>,
    private val fragment: BaseRouteFragment,
    root: View,
    private val getDuration: (T) -> Pair<Boolean, Int?>,
    private val updateAction: (Int?) -> Action
) {
    private val container = root.findViewById<View>(R.id.editDuration)
    private val durationText = container.findViewById<TextView>(R.id.duration)
    private val clearButton = container.findViewById<View>(R.id.clearDuration)

    /**
     * Holds the last non-null value seen by onValueChanged; while it is still null the picker
     * opens with no start value.
     */
    private var currentItem: T? = null

    init {
        clearButton.setOnClickListener { onClearClick(it) }
        durationText.setOnClickListener { onDurationClick(it) }
        viewModel.observe(fragment.viewLifecycleOwner, ::onValueChanged)
        // The event subscription is handed to the fragment so it is disposed along with the
        // fragment's other subscriptions.
        fragment.addDisposable(viewModel.observeEvents(::processEvents))
    }

    private fun onClearClick(view: View) {
        viewModel.dispatch(updateAction.invoke(null))
    }

    private fun onDurationClick(view: View) {
        val cur = currentItem?.let { item -> getDuration.invoke(item) }?.second
        showDurationPicker(cur)
    }

    private fun onValueChanged(value: T?) {
        // Null values are ignored, so the editor keeps showing its previous state and the picker
        // keeps its previous start value.
        value?.let {
            currentItem = it
            render(it)
        }
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            else -> {
                // no-op
            }
        }
    }

    private fun render(value: T) {
        val pair: Pair<Boolean, Int?> = getDuration.invoke(value)
        val show = pair.first
        val duration = pair.second

        // The first flag hides the whole editor, and the clear button appears only when a duration
        // is set. For example, (true, null) shows the editor with the placeholder text and no
        // clear button.
        container.setVisible(show)
        clearButton.setVisible(duration != null)
        if (duration != null) {
            durationText.text = fragment.requireContext().formatDurationCompact(duration)
        } else {
            durationText.setText(R.string.duration_placeholder)
        }
    }

    private fun showDurationPicker(start: Int?) {
        DurationPickerHelper.showDurationPicker(fragment.requireContext(), start) { onDurationPicked(it) }
    }

    private fun onDurationPicked(duration: Int) {
        viewModel.dispatch(updateAction.invoke(duration))
    }
}
