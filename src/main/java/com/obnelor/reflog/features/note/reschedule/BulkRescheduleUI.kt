/*
 * A compound view for choosing how to reschedule several notes at once: either shift them by a
 * signed number of days, or set one absolute date, which may also be cleared. Every click handler
 * changes one of the state fields (isRelativeMode, dayOffset, selectedDate) and then calls
 * updateUi, which syncs the radio group, swaps the visible containers and rewrites the texts.
 * value reads that state as BulkRescheduleOptions. bind must run before the date picker can open,
 * because it supplies the fragment; it also forces relative mode.
 */
package com.obnelor.reflog.features.note.reschedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.utils.DateFormatter
import app.reschedule.BulkRescheduleOptions
import time.util.DateUtils
import v5.ViewAnimations
import app.ui.findTypedView
import app.ui.setChildVisible
import app.ui.setVisible
import java.time.LocalDate
import kotlin.math.abs

class BulkRescheduleUI @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dateFormatter = DateFormatter.getInstance()
    private var isRelativeMode = true

    private var baseDate: LocalDate = LocalDate.now()
    /**
     * Days to shift in relative mode; the arrow buttons move it by one with no bounds, so it may
     * become zero or negative.
     */
    private var dayOffset = 1
    /**
     * Starts as tomorrow; null means the date is removed, and value passes that null on unchanged.
     */
    private var selectedDate: LocalDate? = LocalDate.now().plusDays(1)
    private var fragment: Fragment? = null
    private var supportDifferentDateMode = true

    private val offsetValueView: TextView
    private val signView: TextView
    private val unitView: TextView
    private val summaryView: TextView
    private val modeGroup: RadioGroup
    private val dateView: TextView
    private val clearDateView: View

    val value: BulkRescheduleOptions
        get() = BulkRescheduleOptions(
            isRelativeMode,
            selectedDate,
            dayOffset
        )

    init {
        LayoutInflater.from(context).inflate(R.layout.bulk_reschedule_ui, this, true)
        orientation = VERTICAL

        offsetValueView = findTypedView(R.id.offset_value)
        signView = findTypedView(R.id.offset_sign)
        unitView = findTypedView(R.id.offset_unit)
        summaryView = findTypedView(R.id.offset_summary)

        modeGroup = findTypedView(R.id.mode_select)
        modeGroup.setOnCheckedChangeListener { _, checkedId ->
            isRelativeMode = checkedId == R.id.relative_mode
            updateUi()
        }

        dateView = findTypedView(R.id.absolute_date)
        dateView.setOnClickListener {
            // With no bound fragment, or after clearFragment, tapping the date does nothing.
            val frag = fragment ?: return@setOnClickListener
            DateSelectionView.show(
                fragment = frag,
                date = selectedDate,
                enabled = false
            ) { newDate, _ ->
                selectedDate = newDate
                updateUi()
            }
        }

        clearDateView = findTypedView<View>(R.id.date_clear)
        clearDateView.setOnClickListener {
            selectedDate = null
            updateUi()
        }

        findTypedView<View>(R.id.offset_up).setOnClickListener {
            ViewAnimations.bounce(it)
            dayOffset++
            updateUi()
        }

        findTypedView<View>(R.id.offset_down).setOnClickListener {
            ViewAnimations.bounce(it)
            dayOffset--
            updateUi()
        }

        findTypedView<View>(R.id.offset_today).setOnClickListener {
            val now = LocalDate.now()
            // This replaces the current offset rather than adjusting it, and is computed only from
            // today's date and baseDate at the time of the tap.
            dayOffset = DateUtils.daysBetween(now, baseDate).toInt()
            updateUi()
        }

        updateUi()
    }

    fun clearFragment() {
        fragment = null
    }

    private fun updateUi() {
        // Re-checking the radio button keeps the group in step when the mode is changed in code,
        // as setSupportDifferentDateMode does.
        modeGroup.check(if (isRelativeMode) R.id.relative_mode else R.id.absolute_mode)

        setChildVisible(R.id.relative_date_container, isRelativeMode)
        setChildVisible(R.id.relative_buttons_container, isRelativeMode)
        setChildVisible(R.id.absolute_date_container, !isRelativeMode)

        if (isRelativeMode) {
            updateOffsetText()
        } else {
            updateDateText()
        }

        // This runs on every refresh, so the absolute option stays hidden whenever the bound
        // caller disallows it.
        findTypedView<View>(R.id.absolute_mode).setVisible(supportDifferentDateMode)
    }

    private fun updateOffsetText() {
        // The sign and magnitude are shown separately: an offset of -3 shows "-" and "3", and 0
        // shows "+0".
        signView.text = if (dayOffset >= 0) "+" else "-"
        offsetValueView.text = abs(dayOffset).toString()
        // The singular string is used only for exactly 1; -1 gets the plural.
        unitView.setText(if (dayOffset == 1) R.string.many_day else R.string.many_days)

        // The summary shows baseDate and baseDate plus the offset; an offset of -3 gives a date
        // three days before the base.
        summaryView.text = context.getString(
            R.string.reschedule_note_from_date_to_date_format,
            dateFormatter.formatMonthDay(baseDate),
            dateFormatter.formatMonthDay(baseDate.plusDays(dayOffset.toLong()))
        )
    }

    private fun updateDateText() {
        // When no date is set, the placeholder string appears both in the date field and in the
        // summary.
        val dateText = selectedDate?.let { dateFormatter.formatShortDate(it) }
            ?: context.getString(R.string.date_not_set)

        // The clear button appears only when there is a date to clear.
        clearDateView.setVisible(selectedDate != null)
        dateView.text = dateText
        summaryView.text = context.getString(R.string.set_date_to_removed, dateText)
    }

    private fun setSupportDifferentDateMode(value: Boolean) {
        supportDifferentDateMode = value
        // Resetting to relative mode means a hidden absolute option can never be left selected.
        isRelativeMode = true
        updateUi()
    }

    fun bind(fragment: Fragment, dateExample: LocalDate?, supportDifferentDateMode: Boolean = true) {
        this.fragment = fragment
        // A null example keeps the previous base date, which is the creation day on the first
        // bind.
        this.baseDate = dateExample ?: baseDate
        setSupportDifferentDateMode(supportDifferentDateMode)
    }
}
