/*
 * Builds one indicator view per supported metadata type up front, then shows, hides and styles
 * those views from a map of states. The views are created in init and kept in a map, so
 * applyValues and applyItem only update existing children. applyItem first turns a WarnSource into
 * such a map.
 */
package app.badge.display

import android.view.LayoutInflater
import app.ui.setDrawableTint
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.FlexView
import com.obnelor.reflog.widgets.WarnStateTextView

class WarnIndicators(
    private val container: FlexView,
    private val supported: List<MetadataType>
) {
    private val views = hashMapOf<MetadataType, WarnStateTextView>()

    init {
        // Children are added in the order of supported, which sets their on-screen order.
        supported.forEach {
            val view = createWarnView(container, it)
            views[it] = view
            container.addChildView(view)
        }
    }

    private fun createWarnView(view: FlexView, type: MetadataType): WarnStateTextView {
        // The view is inflated without being attached; init adds it through addChildView.
        val warnView = LayoutInflater.from(view.context).inflate(R.layout.metadata_warn_item, view, false) as WarnStateTextView
        val icon = when(type) {
            MetadataType.PROGRESS -> R.drawable.ic_metadata_progress
            MetadataType.BOARD -> R.drawable.ic_metadata_board
            MetadataType.TIME -> R.drawable.ic_metadata_time
            MetadataType.REMINDER -> R.drawable.ic_metadata_reminder
            MetadataType.PRIORITY -> R.drawable.ic_metadata_priority
            MetadataType.REPEATING_TASK -> R.drawable.ic_metadata_repeating_task
        }
        warnView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)

        return when(type) {
            // These two types drop the gap between icon and text, while the other types keep the
            // layout's padding.
            MetadataType.REMINDER, MetadataType.REPEATING_TASK -> {
                warnView.compoundDrawablePadding = 0
                warnView
            }
            else -> warnView
        }
    }

    fun applyValues(values: Map<MetadataType, WarnState>): Boolean {

        var atLeastOneVisible = false

        supported.forEach {
            val view = views[it] ?: return@forEach

            val state = values[it]
            // A type with no state, or with null text, is hidden. Any non-null text, even an empty
            // one, makes the view visible.
            if (state == null || state.text == null) {
                view.setVisible(false)
            } else {
                view.text = state.text
                view.warn = state.warn
                atLeastOneVisible = true
                view.setVisible(true)
                // A null colour leaves the view with whatever tint it last had, since the views
                // are reused.
                state.color?.let { color ->
                    view.setDrawableTint(color)
                }
            }
        }

        return atLeastOneVisible
    }

    fun applyItem(item: WarnSource): Boolean {
        // Types for which the source returns null are left out of the map, so applyValues hides
        // them.
        val warnValue = supported.mapNotNull { type ->
            val (text, warn) = item.getWarning(type) ?: return@mapNotNull null

            type to WarnState(
                    text = text,
                    warn = warn,
                    color = item.getIcon(container.context, type)
            )
        }.toMap()

        return applyValues(warnValue)
    }
}
