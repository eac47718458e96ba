/*
 * A flex container of seven toggleable day labels, one per DayOfWeek, built in the order
 * getWeekDays returns for the context's week start. Selection is exchanged as seven 0/1 ints in
 * DayOfWeek order, Monday first, no matter which order the labels are shown in. Each tap records
 * the selection and fires instantCallback. After a tap, setSelectedDays ignores any list that
 * differs from the tapped selection. In the medium size, all labels are widened to the widest
 * label after the first layout.
 */
package com.obnelor.reflog.features.reminders.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.utils.narrowDisplayName
import com.obnelor.reflog.widgets.FlexView
import com.obnelor.reflog.widgets.SelectableTextView
import dates.getWeekDays
import java.time.DayOfWeek
import java.time.LocalDate

class SelectDaysContainer: FlexView {

    private var displaySize = DisplaySize.SMALL

    private lateinit var items: Map<DayOfWeek, SelectableTextView>
    /**
     * Stays null until the first tap. After that it holds the user's selection and blocks
     * programmatic lists that differ from it.
     */
    private var lastSelectedDays: List<Int>? = null

    var instantCallback: ((List<Int>) -> Unit)? = null

    /**
     * Property initializers run before the constructor body, so this is set before readAttributes
     * builds the views that depend on it.
     */
    private var weekStart: DayOfWeek = context.getWeekStart()

    constructor(context: Context): this(context, null)

    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int): super(context, attr, defStyle) {
        readAttributes(context, attr)
    }

    private fun readAttributes(context: Context, attr: AttributeSet?) {
        if (attr != null) {
            context.obtainStyledAttributes(attr, R.styleable.SelectDaysContainer).run {
                // A missing attribute, or any value other than 2, keeps the small size.
                val styleAttr = getInt(R.styleable.SelectDaysContainer_daysSize, 0)
                // A value of 2 selects the medium size
                displaySize = when (styleAttr) {
                    2 -> DisplaySize.MEDIUM
                    else -> DisplaySize.SMALL
                }
                recycle()
            }
        }

        val today = LocalDate.now()
        // displaySize must be set before this point, because createDayView picks its layout from
        // it. Views are added to the container in the order they are created here.
        items = getWeekDays(today, weekStart).map {
            DayOfWeek.from(it) to createDayView()
        }.toMap()

        val formatter = DateFormatter.getInstance()
        items.forEach { entry ->
            entry.value.text = when (displaySize) {
                DisplaySize.SMALL -> entry.key.narrowDisplayName(context.getLocale())
                DisplaySize.MEDIUM -> formatter.formatShortWeekday(entry.key)
            }

            // A tap toggles the label, then reads all seven days and reports them.
            entry.value.setOnClickListener {
                entry.value.toggle()
                lastSelectedDays = getSelectedDays()
                lastSelectedDays?.let {
                    notifyCallback(it)
                }
            }
        }

        if (displaySize != DisplaySize.SMALL) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed on its first call, so widths are equalized at most
                    // once. It does not retry if the views were not measured yet.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    var width = 0
                    items.values.forEach {
                        width = Math.max(width, it.measuredWidth)
                    }

                    if (width == 0) {
                        return
                    }

                    // Labels measured at 40, 52 and 48 px all get width 52. The width is set on
                    // the text view's own layout params, not on its wrapper's.
                    items.values.forEach {
                        val lp = it.layoutParams
                        lp.width = width
                        it.layoutParams = lp
                    }
                }
            })
        }
    }

    private fun createDayView(): SelectableTextView {
        val layoutId = when (displaySize) {
            DisplaySize.SMALL -> R.layout.day_view_small
            DisplaySize.MEDIUM -> R.layout.day_view_medium
        }
        // The inflated wrapper is added here. The layout must put the SelectableTextView at child
        // index 0, or the cast below fails.
        val view = LayoutInflater.from(context).inflate(layoutId, this, false) as ViewGroup
        addChildView(view)
        return view.getChildAt(0) as SelectableTextView
    }

    private fun notifyCallback(weekdays: List<Int>) {
        instantCallback?.invoke(weekdays)
    }

    /**
     * With Monday and Friday selected, this returns [1,0,0,0,1,0,0]. A day with no view counts as
     * 0.
     */
    fun getSelectedDays(): List<Int> {
        return DayOfWeek.values().map {
            items[it]?.isSelected ?: false
        }.map { if (it) 1 else 0 }
    }

    fun setSelectedDays(weekdays: List<Int>) {
        require(weekdays.size == 7) {
            "Invalid size for weekdays: ${weekdays.size}"
        }

        // After the user tapped [1,0,0,0,0,0,0], a call with [0,1,0,0,0,0,0] is ignored, while the
        // same list is applied again.
        if (lastSelectedDays != null && lastSelectedDays != weekdays) {
            return
        }

        var i = 0
        DayOfWeek.values().forEach {
            items[it]?.run {
                setSelectedState(weekdays[i] != 0)
            }
            i++
        }

        // The callback also fires for programmatic updates, not only for taps.
        notifyCallback(weekdays)
    }
}
