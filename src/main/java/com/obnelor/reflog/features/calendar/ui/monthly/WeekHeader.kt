/*
 * Shows a horizontal row of seven equally wide weekday labels. They stay empty until setWeekStart
 * fills them with narrow, locale-specific day names, starting from the given first day of the
 * week.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.narrowDisplayName
import java.time.DayOfWeek
import java.time.LocalDate
import app.resources.AttrIds
import time.util.DateUtils
import app.ui.dpToPx
import app.ui.resolveThemeAttrView as resolveColor
import views.setVerticalPadding

class WeekHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

): LinearLayout(context, attrs, defStyleAttr) {
    val views: List<TextView>

    init {
        orientation = LinearLayout.HORIZONTAL

        // Seven labels, one for each column of the seven-span month grid.
        views = (1..7).map {
            val view = TextView(context)
            TextViewCompat.setTextAppearance(view, com.google.android.material.R.style.TextAppearance_Material3_LabelSmall)
            view.setTextColor(resolveColor(AttrIds.weekDayTextColor))
            view.setVerticalPadding(dpToPx(4))
            view.gravity = Gravity.CENTER
            view
        }

        views.forEach {
            // A zero width with weight 1 splits the row evenly; each label also gets a 4dp margin
            // on both sides.
            addView(it, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                marginStart = dpToPx(4)
                marginEnd = dpToPx(4)
            })
        }
    }

    fun setWeekStart(weekStartAt: DayOfWeek) {
        // Only the day of week of this date is used; index 0 gets it, and each later index gets
        // the following day, e.g. a Monday start labels Monday through Sunday.
        val sunday = DateUtils.startOfWeek(LocalDate.now(), weekStartAt)
        val locale = context.getLocale()

        views.forEachIndexed { index, textView ->
            val day = sunday.plusDays(index.toLong()).dayOfWeek
            textView.text = day.narrowDisplayName(locale)
        }
    }
}
