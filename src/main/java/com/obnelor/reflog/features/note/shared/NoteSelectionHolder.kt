/*
 * Wraps one row view for a single due-date option. The init block sets the row's tinted icon and
 * label and sends clicks to onSelected. bind fills in the date text and changes the row background
 * to show whether this row's option is the chosen one.
 */
package com.obnelor.reflog.features.note.shared

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.CompoundDrawables
import app.ui.DrawableUtils
import app.ui.TextResources
import app.ui.UiText
import app.ui.dpToPx
import app.ui.findTypedView as find
import app.ui.resolveThemeAttrView

internal class NoteSelectionHolder(private val itemView: View, private val selection: DueDateOption, onSelected: (DueDateOption) -> Unit) {

    /**
     * Starts false, so a row first bound as unselected keeps the background its layout gave it.
     */
    private var selected = false

    private val titleView = itemView.find<TextView>(R.id.suggestion_title)
    private val contentView = itemView.find<TextView>(R.id.suggestion_date)

    init {
        bindSuggestion(selection.iconRes, TextResources.fromResId(selection.labelRes))

        itemView.setOnClickListener {
            onSelected(selection)
        }
    }

    fun bind(text: String, option: DueDateOption) {

        contentView.text = text

        val shouldSelect = option == selection

        // The background changes only when the state flips, so repeated binds with the same option
        // leave it untouched.
        if (selected != shouldSelect) {
            selected = shouldSelect


            if (shouldSelect) {
                itemView.setBackgroundColor(itemView.resolveThemeAttrView(R.attr.selectableColor))
            } else {
                itemView.background = DrawableUtils.selectableItemBackground(itemView)
            }
        }
    }

    fun bindSuggestion(icon: Int, text: UiText) {

        val icn = DrawableUtils.tintedDrawable(itemView.context, icon, R.attr.secondaryTextColor)
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icn, null, null, null)
        CompoundDrawables.setSize(titleView, itemView.context.dpToPx(20))
        TextResources.setText(titleView, text)
    }
}
