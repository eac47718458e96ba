/*
 * A date title with previous and next controls that step one day at a time. Each control only
 * reports the neighbouring date through onDateSwitched, with source DATE_SWITCHER. The title and
 * the base date change only when the owner calls setDate, so the owner must call setDate back for
 * repeated steps to move further.
 */
package com.obnelor.reflog.features.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import org.threeten.bp.LocalDate

class DateHeader @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, set,
        defStyleAttr) {

    private lateinit var dateView: TextView
    private val formatter = DateFormatter.instance()
    /**
     * Stays null until setDate is first called, and until then every arrow does nothing.
     */
    private var currentDate: LocalDate? = null

    var onDateSwitched: ((CalendarDateSelection) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Two pairs of views share the same two handlers, so both sets of arrows behave the same.
        findViewById<View>(R.id.date_prev).setOnClickListener {
            movePrevious()
        }
        findViewById<View>(R.id.extra_prev).setOnClickListener {
            movePrevious()
        }
        findViewById<View>(R.id.date_next).setOnClickListener {
            moveNext()
        }
        findViewById<View>(R.id.extra_next).setOnClickListener {
            moveNext()
        }

        dateView = findViewById(R.id.date_title)
    }

    private fun movePrevious() {
        currentDate?.let {
            // minusDays crosses month and year boundaries, so the first of a month steps back to
            // the last day of the previous month.
            val previous = it.minusDays(1)
            onDateSwitched?.invoke(CalendarDateSelection(
                    date = previous,
                    source = SelectionSource.DATE_SWITCHER
            ))
        }
    }

    private fun moveNext() {
        currentDate?.let {
            val next = it.plusDays(1)
            onDateSwitched?.invoke(CalendarDateSelection(
                    date = next,
                    source = SelectionSource.DATE_SWITCHER
            ))
        }
    }

    @SuppressLint("SetTextI18n")
    fun setDate(date: LocalDate) {
        currentDate = date
        // The title is the short form and then the long form, joined by an en dash. It is built in
        // code, which is why the lint suppression is needed.
        dateView.text = "${formatter.formatShortDate(date)} – ${formatter.formatLongDate(date)}"
    }
}
