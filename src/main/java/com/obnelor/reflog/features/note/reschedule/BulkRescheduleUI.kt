package com.obnelor.reflog.features.note.reschedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.utils.DateFormatter
import app.reschedule.BulkRescheduleOptions
import time.util.DateUtils
import v5.ViewAnimations
import v5.ViewExtensions
import java.time.LocalDate
import kotlin.math.abs

/**
 * Lets the user pick either a day offset from a base date or one fixed date, which may be cleared;
 * value reports the current choice.
 */
class BulkRescheduleUI @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dateFormatter = DateFormatter.getInstance()
    private var isRelativeMode = true

    private var baseDate: LocalDate = LocalDate.now()
    private var dayOffset = 1
    /**
     * Starts at tomorrow, matching the default offset of 1.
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

    /**
     * Built fresh on every read and always carries both the offset and the selected date, whatever
     * the mode; the mode flag tells a reader which one applies.
     */
    val value: BulkRescheduleOptions
        get() = BulkRescheduleOptions(
            isRelativeMode,
            selectedDate,
            dayOffset
        )

    init {
        LayoutInflater.from(context).inflate(LayoutIds.bulk_reschedule_ui, this, true)
        orientation = VERTICAL

        offsetValueView = findViewById(ViewIds.offset_value)
        signView = findViewById(ViewIds.offset_sign)
        unitView = findViewById(ViewIds.offset_unit)
        summaryView = findViewById(ViewIds.offset_summary)

        modeGroup = findViewById(ViewIds.mode_select)
        modeGroup.setOnCheckedChangeListener { _, checkedId ->
            isRelativeMode = checkedId == ViewIds.relative_mode
            updateUi()
        }

        dateView = findViewById(ViewIds.absolute_date)
        dateView.setOnClickListener {
            // The date picker needs a fragment, so clicks before bind or after clearFragment do
            // nothing.
            val frag = fragment ?: return@setOnClickListener
            DateSelectionView.show(
                f = frag,
                anchor = selectedDate,
                showToday = false
            ) { newDate, _ ->
                selectedDate = newDate
                updateUi()
            }
        }

        clearDateView = ViewExtensions.findView(this, ViewIds.date_clear)
        clearDateView.setOnClickListener {
            // A null date is a valid choice, shown with the "not set" text.
            selectedDate = null
            updateUi()
        }

        ViewExtensions.findView(this, ViewIds.offset_up).setOnClickListener {
            ViewAnimations.bounce(it)
            // The offset has no bound either way; negative values are shown as a "-" sign and the
            // absolute value.
            dayOffset++
            updateUi()
        }

        ViewExtensions.findView(this, ViewIds.offset_down).setOnClickListener {
            ViewAnimations.bounce(it)
            dayOffset--
            updateUi()
        }

        ViewExtensions.findView(this, ViewIds.offset_today).setOnClickListener {
            val now = LocalDate.now()
            dayOffset = DateUtils.daysBetween(now, baseDate).toInt()
            updateUi()
        }

        updateUi()
    }

    fun clearFragment() {
        fragment = null
    }

    private fun updateUi() {
        // RadioGroup.check returns at once if the id is already checked, so the listener only
        // re-enters updateUi when the mode really changed.
        modeGroup.check(if (isRelativeMode) ViewIds.relative_mode else ViewIds.absolute_mode)

        ViewExtensions.setChildVisible(this, ViewIds.relative_date_container, !isRelativeMode)
        ViewExtensions.setChildVisible(this, ViewIds.relative_buttons_container, !isRelativeMode)
        ViewExtensions.setChildVisible(this, ViewIds.absolute_date_container, isRelativeMode)

        if (isRelativeMode) {
            updateDateText()
        } else {
            updateOffsetText()
        }

        ViewExtensions.setVisible(findViewById<View>(ViewIds.absolute_mode), supportDifferentDateMode)
    }

    private fun updateOffsetText() {
        // Zero shows as "+0".
        signView.text = if (dayOffset >= 0) "+" else "-"
        // For example, an offset of -3 shows "-" and "3".
        offsetValueView.text = abs(dayOffset).toString()
        // Only exactly 1 takes the singular resource; -1 takes the plural.
        unitView.setText(if (dayOffset == 1) ResourceIds.many_day else ResourceIds.many_days)

        // Spans from the base date to the base date plus the offset; for example, base the 10th
        // with offset -2 gives the 10th to the 8th.
        summaryView.text = context.getString(
            ResourceIds.reschedule_note_from_date_to_date_format,
            dateFormatter.formatShortMonthDay(baseDate),
            dateFormatter.formatShortMonthDay(baseDate.plusDays(dayOffset.toLong()))
        )
    }

    private fun updateDateText() {
        val dateText = selectedDate?.let { dateFormatter.formatShortDateWithYear(it) }
            ?: context.getString(ResourceIds.date_not_set)

        ViewExtensions.setVisible(clearDateView, selectedDate != null)
        dateView.text = dateText
        summaryView.text = context.getString(ResourceIds.set_date_to_removed, dateText)
    }

    /**
     * Every call switches back to relative mode.
     */
    private fun setSupportDifferentDateMode(value: Boolean) {
        supportDifferentDateMode = value
        isRelativeMode = true
        updateUi()
    }

    fun bind(fragment: Fragment, dateExample: LocalDate?, supportDifferentDateMode: Boolean = true) {
        this.fragment = fragment
        // A null dateExample keeps the previous base date, which starts as today.
        this.baseDate = dateExample ?: baseDate
        setSupportDifferentDateMode(supportDifferentDateMode)
    }
}
