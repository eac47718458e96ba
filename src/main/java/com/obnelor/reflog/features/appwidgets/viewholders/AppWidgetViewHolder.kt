/*
 * Base for widget row holders: build fills a RemoteViews, and applyScale resizes text on whatever
 * views it is passed.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import app.theme.FontScale
import app.theme2.ThemeColors

abstract class AppWidgetViewHolder(appContext: Context, private val theme: ThemeColors) {

    abstract fun build(): RemoteViews
    abstract fun applyScale(views: RemoteViews, scale: FontScale)

    /**
     * Applies one color to every listed id; passing no ids does nothing.
     */
    protected fun setTextColors(views: RemoteViews, @ColorInt color: Int, vararg ids: Int) {
        ids.forEach { views.setTextColor(it, color) }
    }
}
