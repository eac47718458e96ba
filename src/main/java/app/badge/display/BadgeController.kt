/*
 * Shows one badge row in which warning indicators and tags share a container. The row is visible
 * only when at least one indicator or tag is shown. bindEntry picks its sources from the
 * interfaces the entry implements, while bindTags takes ready-made states and tags. Both pass
 * their inputs to WarnIndicators and TagsBinder and then set the container's visibility.
 */
package app.badge.display

import app.tags.MiniTag
import app.ui.setVisible
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.features.timeline.TimelineEntry
import ui.tags.TaggedItem
import ui.tags.TagsBinder

class BadgeController(
    private val container: BadgeFlexView,
    supported: List<MetadataType>,
    onTagSelected: (MiniTag) -> Unit
) {
    private val tagSelector = TagsBinder(container, onTagSelected)
    private val indicators = WarnIndicators(container, supported)

    fun bindEntry(entry: TimelineEntry) {
        // An entry that is neither a WarnSource nor a TaggedItem leaves this false, so the row is
        // hidden.
        var found = false
        if (entry is WarnSource) {
            found = indicators.applyItem(entry)
        }

        if (entry is TaggedItem) {
            // bind runs first so tags are bound even when indicators already found something;
            // swapping the operands would skip it.
            found = tagSelector.bind(entry) || found
        }

        container.setVisible(found)
    }

    fun bindTags(values: Map<MetadataType, WarnState>, tags: Set<MiniTag>) {
        val indicatorsVisible = indicators.applyValues(values)
        val anyVisible = tagSelector.bind(tags) || indicatorsVisible
        container.setVisible(anyVisible)
    }
}
