/*
 * Base for every widget row holder: subclasses supply buildViews to produce the row's RemoteViews
 * and applyScale to resize its text for a font scale, and setTextColors applies one color to
 * several text views.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.theme.FontScale
import app.theme.ThemeResources

abstract class RemoteViewHolder(
    appContext: Context,
    private val theme: ThemeResources
) {
    abstract fun buildViews(): RemoteViews

    abstract fun applyScale(views: RemoteViews, scale: FontScale)

    protected fun RemoteViews.setTextColors(color: Int, vararg ids: Int) {
        ids.forEach {
            setTextColor(it, color)
        }
    }
}
