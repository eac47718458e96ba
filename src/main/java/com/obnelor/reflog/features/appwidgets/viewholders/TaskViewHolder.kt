/*
 * Builds a widget row for a task: a colored back stripe for the background status, a status button
 * tinted by the current status, and a title that is struck through and muted once the task is no
 * longer open. The status button carries a fill-in intent asking for the opposite status, so a tap
 * toggles the task from the widget. Unlike holders that keep a views field, every bindItem call
 * inflates a fresh RemoteViews.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import app.theme.ThemeResources as AppTheme
import app.theme.FontScale as TextScale
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import intents.BroadcastIntents as FillInIntents
import app.notes.query.toThemeColor
import app.notes.mapping.getTintRes
import app.notes.mapping.opposite
import app.notes.DraftFilters as StatusHelper
import v5.DimensUtils

class TaskViewHolder(private val context: Context, private val theme: AppTheme, private val item: TimelineItem.ChecklistItemEntry) : RemoteViewHolder(context, theme) {

    override fun applyScale(views: RemoteViews, scale: TextScale) {
        // Uses the title size rather than the base size, scaled by the factor; for example, 14 sp
        // with a factor of 1.5 gives 21 sp.
        views.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, theme.mediumSize * scale.factor)
    }

    override fun buildViews(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_timeline_task_item)
        val color = item.parentStatus.toThemeColor(theme)
        views.setInt(R.id.back_stripe, "setBackgroundColor", color)
        views.setViewVisibility(R.id.back_stripe, if (item.showLine) View.VISIBLE else View.GONE)

        views.setImageViewResource(R.id.task_status_btn, item.status.getTintRes())
        val tintColor = item.status.toThemeColor(theme)
        views.setInt(R.id.task_status_btn, "setColorFilter", tintColor)

        // Any status that StatusHelper does not report as open takes the muted, struck-through
        // branch.
        if (!StatusHelper.isOpen(item.status)) {
            views.setTextColor(R.id.title, theme.dividerColor)
            val strikeText = SpannableString(item.title)
            // The span runs from index 0 to the title's length, covering the whole title; an empty
            // title gives a zero-length span.
            strikeText.setSpan(StrikethroughSpan(), 0, item.title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            views.setTextViewText(R.id.title, strikeText)
        } else {
            views.setTextViewText(R.id.title, item.title)
            views.setTextColor(R.id.title, theme.titleColor)
        }

        // A blank title hides the view entirely, even though its text and color were set above.
        views.setViewVisibility(R.id.title, if (item.title.isBlank()) View.GONE else View.VISIBLE)
        // Subtasks get extra space below the title
        val paddingBottomDp = if (item.last) 16 else 8
        // The dp value is turned into pixels for the device; only the bottom edge gets padding,
        // while left, top and right are forced to 0.
        views.setViewPadding(
                R.id.title,
                0,
                0,
                0,
                DimensUtils.dpToPx(context, paddingBottomDp)
        )

        // Tapping the status button switches the task to the opposite status
        val updatedStatus = item.status.opposite()
        // The source string "widget" travels with the intent along with the task, list and project
        // ids.
        views.setOnClickFillInIntent(R.id.task_status_btn, FillInIntents.markChecklistItemDoneIntent(item.listId, item.itemId, item.parentId, updatedStatus, "widget"))
        return views
    }
}
