/*
 * A horizontal row of seven equal-width labels naming the weekdays, starting from a chosen first
 * day. The labels are created and styled once in init, but stay blank until setWeekStart fills in
 * the day names.
 */
package com.obnelor.reflog.features.calendar.v2.monthly

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.LocaleUtils
import com.obnelor.reflog.utils.alignToWeekStart
import com.obnelor.reflog.utils.dayName
import commons.android.utils.dp
import commons.android.utils.setPadding
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class WeekHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    val views: List<TextView>

    init {
        orientation = LinearLayout.HORIZONTAL

        views = (0..6).map {
            TextView(context)
        }

        views.forEach {
            TextViewCompat.setTextAppearance(it, R.style.Text_Secondary_Medium)
            it.setPadding(dp(4))
            it.gravity = Gravity.CENTER
            // Zero width with weight 1 splits the row evenly among the seven labels.
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                this.weight = 1.0f
                this.marginStart = dp(4)
                this.marginEnd = dp(4)
            }

            addView(it, params)
        }
    }

    fun setWeekStart(weekStartAt: DayOfWeek) {
        // Aligning today to the week start makes index 0 the start day. With MONDAY, index 2 lands
        // on a Wednesday, whatever today is.
        val originDate = alignToWeekStart(LocalDate.now(), weekStartAt)

        val locale = LocaleUtils.get(context)
        views.forEachIndexed { index, view ->
            val date = originDate.plusDays(index.toLong())
            // Names use the locale from LocaleUtils.
            view.text = dayName(date.dayOfWeek, locale)
        }
    }
}
