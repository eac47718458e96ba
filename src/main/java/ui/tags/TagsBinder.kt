/*
 * Fills a badge view with tags sorted by name and forwards a tapped badge's tag to the constructor
 * callback. Both bind overloads end in the set-based one, which sorts, hands the list to the view
 * and reports whether any tags exist.
 */
package ui.tags

import app.tags.MiniTag
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.d
class TagsBinder(tagsContainer: BadgeFlexView,
                 onTagSelected: (MiniTag) -> Unit) {

    private val tagsView: BadgeFlexView

    init {
        tagsView = tagsContainer
        tagsContainer.setTagCallback { tag, _ -> onTagSelected(tag) }
    }

    fun bind(value: Set<MiniTag>): Boolean {
        val sortedTags = value.sortedWith(TagNameComparator())
        tagsView.setTags(sortedTags)
        // An empty set is still passed to setTags; only then is the result false.
        return value.isNotEmpty()
    }

    fun bind(value: TaggedItem): Boolean {
        d { "TagsBinder bind: HasTags: $value" }
        return bind(value.tags)
    }

    class TagNameComparator : Comparator<MiniTag> {

        override fun compare(o1: MiniTag, o2: MiniTag): Int {
            return compareValues(o1.name, o2.name)
        }
    }
}
