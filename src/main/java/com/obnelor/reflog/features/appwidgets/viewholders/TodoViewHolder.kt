/*
 * Renders one checklist item as a widget row. The divider takes its color from the parent status
 * and the check button from the item's own status. Pending items show plain title text, while
 * other items show it struck through in the secondary color. Tapping the button sends the toggled
 * status together with the item, list and parent ids.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import intents.BroadcastIntents
import app.notes.query.toColorRes
import app.notes.query.toThemeColor
import app.notes.query.toggled
import app.tasks.isPending
import app.ui.dpToPx
import app.theme.FontScale
import app.theme2.ThemeColors

class TodoViewHolder(
    private val appContext: Context,
    private val theme: ThemeColors,
    private val item: TimelineItem.ChecklistItemEntry
) : AppWidgetViewHolder(appContext, theme) {


    override fun applyScale(views: RemoteViews, scale: FontScale) {
        // Uses the title size times the scale factor in sp, set directly rather than through the
        // binder.
        views.setTextViewTextSize(R.id.text2, TypedValue.COMPLEX_UNIT_SP, theme.titleTextSize * scale.factor)
    }

    override fun build(): RemoteViews {
        val views: RemoteViews = RemoteViews(appContext.packageName, R.layout.timeline_item_todo_checklist_item_widget)

        val bgColor = item.parentStatus.toThemeColor(theme)
        views.setInt(R.id.line_divider, "setBackgroundColor", bgColor)
        // showLine decides whether the divider appears at all, separately from its color.
        views.setViewVisibility(R.id.line_divider, if (item.showLine) View.VISIBLE else View.GONE)

        views.setImageViewResource(R.id.action_button, item.status.toColorRes())
        val buttonColor = item.status.toThemeColor(theme)
        views.setInt(R.id.action_button, "setColorFilter", buttonColor)

        if (item.status.isPending()) {
            views.setTextViewText(R.id.text2, item.title2)
            views.setTextColor(R.id.text2, theme.primaryTextColor)
        } else {
            views.setTextColor(R.id.text2, theme.secondaryTextColor)
            val ss = SpannableString(item.title2)
            // The strikethrough spans the whole title, from 0 to its length.
            ss.setSpan(StrikethroughSpan(), 0, item.title2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            views.setTextViewText(R.id.text2, ss)
        }

        // Set after either text branch, so a blank title hides the text view whether the item is
        // pending or not.
        views.setViewVisibility(R.id.text2, if (item.title2.isBlank()) View.GONE else View.VISIBLE)

        // Only the bottom padding varies: 16 dp after the last item and 8 dp otherwise, converted
        // to pixels.
        views.setViewPadding(R.id.text2, 0, 0, 0, appContext.dpToPx(if (item.isLast) 16 else 8))

        views.setOnClickFillInIntent(
            R.id.action_button, BroadcastIntents.markChecklistItemDoneIntent(
                id = item.checklistItemId,
                listId = item.checklistListId,
                checklistId = item.checklistParentId,
                status = item.status.toggled(),
                source = "widget"
            )
        )

        return views
    }
}
