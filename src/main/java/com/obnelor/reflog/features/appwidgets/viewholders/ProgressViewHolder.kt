/*
 * Builds a widget row that shows a progress value both as a drawn indicator and as a percentage
 * label, both in the accent color.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import app.theme.ThemeResources as AppTheme
import app.theme.FontScale as TextScale
import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.ReviewConfig
import models.ProgressData as ProgressItem
import models.percent

class ProgressViewHolder(private val context: Context, private val theme: AppTheme, private val item: ProgressItem, private val size: Int) : RemoteViewHolder(context, theme) {

    override fun applyScale(views: RemoteViews, scale: TextScale) {
        views.setTextViewTextSize(R.id.progress, TypedValue.COMPLEX_UNIT_SP, theme.smallSize * scale.factor)
    }

    override fun buildViews(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_timeline_progress)
        // ReviewConfig draws the indicator from the percent, the accent and background colors, and
        // the size passed to the constructor.
        ReviewConfig.bindProgress(views, item.progress().percent(), theme.accentColor, theme.backgroundColor, size)
        // The label adds a percent sign to the raw number; for example, 40 becomes "40%".
        views.setTextViewText(R.id.progress, "${item.progress().percent()}%")
        views.setTextColor(R.id.progress, theme.accentColor)
        return views
    }
}
