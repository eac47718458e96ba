/*
 * Shows one date shortcut row with an icon, a label and content text, and reports a click on it
 * through the callback. updateContent refreshes the text and switches between a selected
 * background and a ripple, based on whether the given shortcut equals this row's own.
 */
package com.obnelor.reflog.features.note.shared

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.widgets.WidgetTextHelper
import views.ColorUtils
import views.DimensUtils
import views.DrawableUtils
import views.ImageResource
import views.ImageResources
import views.ViewUtils
import callbacks.ActionCallback

private class SelectableItemHolder(private val itemView: View, private val selection: DateShortcut, onSelected: ActionCallback) {

    private val labelView = ViewUtils.findView(itemView, ResourceIds.shortcutLabel) as TextView
    private val contentView = ViewUtils.findView(itemView, ResourceIds.shortcutContent) as TextView

    /**
     * Holds the last applied highlight state, so the background is changed only on a transition.
     * Until a matching shortcut arrives, the layout's own background stays.
     */
    private var selected = false

    init {
        bindIcon(selection.titleRes, ImageResources.fromSuggestion(selection.subtitleRes))

        itemView.setOnClickListener {
            // A click only reports the selection. The highlight changes when updateContent is
            // later called with that shortcut.
            onSelected(selection)
        }
    }

    fun updateContent(content: String, shortcut: DateShortcut?) {
        contentView.text = content
        // Passing null clears the highlight.
        val newSelected = shortcut == selection
        if (selected != newSelected) {
            selected = newSelected
            if (selected) {
                itemView.setBackgroundColor(ColorUtils.resolveColor(itemView, AppIcons.selectedBackground))
            } else {
                itemView.background = DrawableUtils.rippleBackground(itemView)
            }
        }
    }

    fun bindIcon(iconRes: Int, suggestion: ImageResource) {
        val context = itemView.context
        val icon = DrawableUtils.tinted(context, iconRes, AppIcons.iconTint)
        labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        // The icon is drawn at 20dp, converted to pixels for this context.
        WidgetTextHelper.setDrawableSize(labelView, DimensUtils.dpToPx(itemView.context, 20))
        ImageResources.applyTo(labelView, suggestion)
    }
}
