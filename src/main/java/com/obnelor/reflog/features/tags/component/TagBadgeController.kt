/*
 * Connects a tag badge view to a state holder that owns the tag selection, using the dispatch
 * callback. User gestures become TagAction values passed to dispatch, and render stores the latest
 * ManageTagsState and redraws the badges sorted by name. Tapping a badge's remove control
 * dispatches RemoveTag at once. Tapping elsewhere on a badge opens an options sheet offering edit,
 * remove and delete. Edits and deletions come back as ReplaceTags or TagDeleted actions, from the
 * edit sheet callback, the repository coroutine or the view model subscription.
 */
package com.obnelor.reflog.features.tags.component

import android.view.View
import androidx.lifecycle.ViewModelProvider
import analytics.AnalyticsEvents
import analytics.logEvent
import app.data.dao.TagDao2
import app.data.dao.TagMapper
import app.tags.MiniTag
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pa.DialogType
import pa.showConfirm

class TagBadgeController constructor(
    private val fragment: BaseRouteFragment,
    root: View,
    private val dispatch: (TagAction) -> Unit
) {
    /**
     * Every use of badgeView goes through ?., so a layout without tags_wrapper turns the view
     * calls into no-ops rather than crashing.
     */
    private val badgeView : BadgeFlexView? = root.findViewById(R.id.tags_wrapper)
    private val tagRepository: TagDao2 = TagRepositoryImpl.getInstance()
    private val viewModel: ManageTagsViewModel = ViewModelProvider(fragment, ManageTagsViewModelFactory())
        .get(ManageTagsViewModel::class.java)

    /**
     * Holds the state from the last render. Until render runs it stays null, so taps on the badge
     * area or the add button open nothing.
     */
    private var state: ManageTagsState? = null

    init {
        badgeView?.setTagCallback(this::onTagToggled)
        badgeView?.setAddTagCallback(this::onAddTagClicked)
        badgeView?.setOnClickListener(this::onBadgeClicked)

        // Only ReplaceTags and TagDeleted events from the view model are forwarded,
        // and the subscription is registered with the fragment.
        fragment.addSubscription(viewModel.subscribe(this::onEvent))
    }

    /**
     * The flag tells the badge's remove control apart from a tap on the badge body. Only the body
     * tap opens the options sheet.
     */
    private fun onTagToggled(tag: MiniTag, isRemoveClicked: Boolean) {
        if (isRemoveClicked) {
            dispatch(TagAction.RemoveTag(tag))
        } else {
            showTagOptions(tag)
        }
    }

    private fun onAddTagClicked() {
        state?.let { showTagSelection(it) }
    }

    private fun onBadgeClicked(v: View) {
        state?.let { showTagSelection(it) }
    }

    private fun onEvent(event: Any?) {
        when (event) {
            is TagAction.ReplaceTags -> dispatch(event)
            is TagAction.TagDeleted -> dispatch(event)
        }
    }

    /**
     * The delete runs inside a coroutine. Only a non-null deleted entity from the repository leads
     * to the TagDeleted dispatch, the "tag_deleted" bus post and the analytics event. A null
     * result emits none of them.
     */
    private fun deleteTagFromDb(tag: MiniTag) {
        GlobalScope.launch {
            val deletedTag = tagRepository.deleteTagById(tag.id)
            if (deletedTag != null) {
                TagAction.TagDeleted(TagMapper.toTagItem(deletedTag)).let(dispatch)
                ResultBus.getFirstInstance().post("tag_deleted", ResultBusEvents.wrap(deletedTag))

                AnalyticsEvents.deleteTag.logEvent()
            }
        }
    }

    private fun showEditDialog(tag: MiniTag) {
        EditTagSheet(fragment.requireContext(), TagRepositoryImpl.getInstance(), this::onTagUpdated).openForTag(tag)
    }

    private fun onTagUpdated(tag: Tag) {
        dispatch(TagAction.ReplaceTags(TagMapper.toTagItem(tag)))
    }

    /**
     * The picker is seeded with the merged tag map, and its callback reports the whole selection
     * rather than single changes.
     */
    private fun showTagSelection(state: ManageTagsState) {
        TagPickerSheet(fragment.requireContext(), this::onSelectionChanged)
            .show(true, state.mergeTags())
    }

    /**
     * The reducer's UpdateTags branch recomputes both pending maps from this set against the
     * existing tags.
     */
    private fun onSelectionChanged(selected: Map<String, MiniTag>) {
        dispatch(TagAction.UpdateTags(selected.values.toSet()))
    }

    private fun showTagOptions(tag: MiniTag) {
        val b = SheetFactory.create(fragment.requireContext(), R.layout.bottomsheet_add_tag)
        BottomSheetHelper.setTitleText(b, R.id.tag_title, tag.name)

        BottomSheetHelper.setClickListener(b, R.id.edit_tag) {
            showEditDialog(tag)
            b.dismiss()
        }

        BottomSheetHelper.setClickListener(b, R.id.remove_tag) {
            onRemoveClicked(b, tag, it)
        }

        BottomSheetHelper.setClickListener(b, R.id.delete_tag) {
            onDeleteClicked(b, tag, it)
        }

        b.show()
    }

    private fun onRemoveClicked(b: BottomSheetDialog, tag: MiniTag, v: View) {
        b.dismiss()
        dispatch(TagAction.RemoveTag(tag))
    }

    /**
     * The options sheet closes right away, while the database delete is deferred to the lambda
     * passed to showConfirm.
     */
    private fun onDeleteClicked(b: BottomSheetDialog, tag: MiniTag, v: View) {
        fragment.requireContext().showConfirm(DialogType.Rename) {
            deleteTagFromDb(tag)
        }
        b.dismiss()
    }

    /**
     * The state is cached before drawing, because the picker opened by later clicks reads it.
     */
    fun render(state: ManageTagsState) {
        this.state = state
        badgeView?.setTags(
            state.mergeTags().values.sortedWith(TagNameComparator())
        )
    }

    fun setVisible(visible: Boolean) {
        badgeView?.setVisible(visible)
    }


    /**
     * Ordering uses compareValues on the names, which is String's natural order. That order is by
     * character code, so "Zoo" sorts before "apple".
     */
    class TagNameComparator: Comparator<MiniTag> {
        override fun compare(t1: MiniTag, t2: MiniTag): Int {
            return compareValues(t1.name, t2.name)
        }
    }

}
