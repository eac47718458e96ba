/*
 * Shows a bottom sheet where the user picks tags from selected, recent and remaining sections, and
 * reports the selection when the sheet closes. show binds the views and callbacks, then
 * bindCreateTagCta loads tags on the main dispatcher, and nothing is drawn until that load
 * completes. Changes replace the immutable State through updateState, which redraws all three
 * sections from it.
 */
package com.obnelor.reflog.features.tags.component

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.data.dao.TagMapper
import app.tags.MiniTag
import app.ui.bindTagSimple
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TagPickerSheet(private val context: Context, private val onSelected: (tags: Map<String, MiniTag>) -> Unit) {

    private lateinit var selectedTagsHeader: TextView
    private lateinit var recentTagsHeader: View
    private lateinit var allTagsHeader: View
    private lateinit var selectedTagsContainer: BadgeFlexView
    private lateinit var recentTagsContainer: BadgeFlexView
    private lateinit var allTagsContainer: BadgeFlexView
    private lateinit var createTagCta: View

    /**
     * Replaced with copies rather than mutated; updateState is the path that also redraws.
     */
    private var state = State()

    private fun bindCreateTagCta(selectedTags: Map<String, MiniTag>) {
        val tagDao = TagRepositoryImpl.getInstance()
        // Stored without redrawing; the load reads state.selectedTags when it finishes, so
        // selection changes made meanwhile survive, while its tag maps replace earlier ones.
        state = state.copy(selectedTags = selectedTags)
        // Load all tags and the five most recently used ones
        GlobalScope.launch(Dispatchers.Main) {
            val tags = tagDao.searchTags("")
            // Keyed by id; toMap keeps the last entry for a repeated id.
            val mappedTags = tags.map {
                it.id to it
            }.toMap()

            val recentTags = tagDao.getRecentlyUsedTags(5)
            val mappedRecents = recentTags.map {
                it.id to it
            }.toMap()


            // The caller's selection is held from the start, but nothing renders until
            // this runs.
            updateState(state.copy(initialized = true, tags = mappedTags, recentTags = mappedRecents, selectedTags = state.selectedTags))
        }

        // A tag made in NewTagSheet is added and selected through onTagCreated.
        createTagCta.setOnClickListener {
            NewTagSheet(context, tagDao) {
                onTagCreated(it)
            }.openNewTag()
        }
    }

    private fun renderTags() {
        // Changes made before the load finishes are kept in state but not drawn.
        if (!state.initialized) {
            return
        }

        selectedTagsHeader.bindTagSimple("tags_size", state.selectedTags.size) {
            updateHeaderLabel(this)
        }

        // Archived tags still appear here if selected.
        selectedTagsContainer.setTags(state.selectedTags.values.sortedBy { it.name })

        // Example: recent {a, b}, selected {a}, b archived: the recent section is empty and its
        // header hidden.
        val recentTags = state.recentTags.values.filter { !(it.archived || state.selectedTags.containsKey(it.id)) }

        recentTagsHeader.setVisible(recentTags.isNotEmpty())
        recentTagsContainer.setTags(recentTags.sortedBy { it.name })

        // Recent ids are excluded even when filtered out above, so a tag shows in at most one of
        // the recent and all sections.
        val otherTags = state.tags.values.filter {
            !(it.archived || state.selectedTags.containsKey(it.id) || state.recentTags.containsKey(it.id))
        }

        allTagsHeader.setVisible(otherTags.isNotEmpty())
        allTagsContainer.setTags(otherTags.sortedBy { it.name })
    }

    private fun updateHeaderLabel(label: TextView) {
        if (state.selectedTags.isEmpty()) {
            label.setText(R.string.selected_tags_empty)
        } else {
            label.setText(R.string.selected_tags_present)
        }
        label.setVisible(true)
    }

    /**
     * Removes by id; an id not in the map leaves it unchanged.
     */
    private fun deselectTag(tag: MiniTag, selected: Boolean) = updateState(state.copy(
            selectedTags = state.selectedTags - tag.id))

    /**
     * Keyed by id, so selecting a tag again replaces its entry instead of duplicating it.
     */
    private fun selectRecentTag(tag: MiniTag, selected: Boolean) =
            updateState(state.copy(
                    selectedTags = state.selectedTags + (tag.id to tag)))

    private fun selectAllTag(tag: MiniTag, selected: Boolean) =
            updateState(state.copy(
                    selectedTags = state.selectedTags + (tag.id to tag)))

    private fun onTagCreated(tag: Tag) {
        // The new tag joins both the full list and the selection, so it is drawn in the selected
        // section.
        val selectedTags = state.selectedTags + (tag.id to TagMapper.toTagItem(tag))
        updateState(state.copy(
                tags = state.tags + Pair(tag.id, TagMapper.toTagItem(tag)),
                selectedTags = selectedTags))
    }

    private fun onSheetDismissed(di: DialogInterface) {
        onSelected(state.selectedTags)
    }

    private fun updateState(newState: State) {
        state = newState
        renderTags()
    }

    /**
     * Must run before any other call: it assigns the lateinit views, and a missing id makes !!
     * throw.
     */
    fun show(canCreateTag: Boolean, selectedTags: Map<String, MiniTag>) {
        val sheet = SheetFactory.create(context, R.layout.tag_picker_bottom_sheet)
        selectedTagsHeader = sheet.findViewById<TextView>(R.id.tag_picker_header)!!
        recentTagsHeader = sheet.findViewById<View>(R.id.recent_tags_header)!!
        allTagsHeader = sheet.findViewById<View>(R.id.all_tags_header)!!

        selectedTagsContainer = sheet.findViewById<BadgeFlexView>(R.id.selected_tags_container)!!
        recentTagsContainer = sheet.findViewById<BadgeFlexView>(R.id.recent_tags_container)!!
        allTagsContainer = sheet.findViewById<BadgeFlexView>(R.id.all_tags_container)!!

        selectedTagsContainer.setTagCallback { tag, selected ->
            deselectTag(tag, selected)
        }

        recentTagsContainer.setTagCallback { tag, selected ->
            selectRecentTag(tag, selected)
        }

        allTagsContainer.setTagCallback { tag, selected ->
            selectAllTag(tag, selected)
        }

        // Assigned before bindCreateTagCta, which sets its click listener.
        createTagCta = sheet.findViewById<View>(R.id.create_tag_cta)!!

        createTagCta.setVisible(canCreateTag)
        BottomSheetHelper.setClickListener(sheet, R.id.okay_cta) {
            sheet.dismiss()
        }

        bindCreateTagCta(selectedTags)
        sheet.show()
        sheet.setOnDismissListener { onSheetDismissed(it) }
    }
}
