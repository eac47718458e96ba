/*
 * Shows the repeat mode and interval as tappable labels, plus an optional detail line, and opens
 * option sheets for picking either one. Choices are reported only through onModeChanged and
 * onIntervalChanged. The labels change only when setRepetition stores new values, so the owner has
 * to feed the outcome back.
 */
package app.reminders.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import app.repeat.RepeatMode
import app.sheet2.OptionsBottomSheet
import app.ui.setVisible
import com.obnelor.reflog.R

class RepeatSettingsView(
    private val context: Context,
    view: View,
    private val showDetail: Boolean,
    private val onModeChanged: (RepeatMode) -> Unit,
    private val onIntervalChanged: (Int) -> Unit
) {
    private val detailText: TextView = view.requireViewById(R.id.repeat_detail)
    private val modeText: TextView = view.requireViewById(R.id.repeat_mode_selector)
    private val intervalText: TextView = view.requireViewById(R.id.repeat_interval_selector)

    /**
     * Until setRepetition runs, mode is INVALID and interval is null. In that state init renders
     * empty labels and the interval sheet does not open.
     */
    private var mode: RepeatMode = RepeatMode.INVALID
    private var interval: Int? = null

    init {
        modeText.setOnClickListener {
            showModePicker()
        }

        intervalText.setOnClickListener {
            showIntervalPicker()
        }

        updateLabels(mode)
    }

    private fun showIntervalPicker() {
        val current = interval ?: return

        // Offers 1 to 60, and each option's id equals its number, so the picked id is the interval
        // itself.
        val options = (1..60).map {
            OptionsBottomSheet.Option(it, "$it")
        }

        OptionsBottomSheet.showDefault(context, "", options, current) {
            onIntervalChanged.invoke(it.id)
        }
    }

    private fun showModePicker() {
        val title = context.getString(R.string.repeat_mode_title)

        val options = RepeatPeriod.values()
            .sortedBy { it.sortOrder }
            .map {
                OptionsBottomSheet.Option(it.id, context.getString(it.singularUnitRes))
            }

        // Preselects the current period's id, or nothing for INVALID. The picked id is matched
        // back to a RepeatPeriod, and an id with no match is ignored.
        OptionsBottomSheet.buildBottomSheet(context, title, options, RepeatTexts.toPeriod(mode)?.id) { option ->
            RepeatPeriod.values()
                .firstOrNull { it.id == option.id }
                ?.let {
                    dispatchMode(it.mode)
                }
        }
    }

    private fun dispatchMode(mode: RepeatMode) {
        onModeChanged.invoke(mode)
    }

    private fun updateLabels(mode: RepeatMode) {
        val period = RepeatTexts.toPeriod(mode)
        // Labels fall back to a count of 1 while no interval is set. For example, WEEKLY with
        // interval 3 uses the plural unit, and the plural description is formatted with 3.
        val count = interval ?: 1

        modeText.text = period?.let {
            RepeatTexts.describeUnit(it, context, count)
        } ?: ""

        // detailText is left untouched when showDetail is false, and showTexts hides it in that
        // case.
        if (showDetail) {
            detailText.text = period?.let {
                RepeatTexts.describeRepeat(it, context, count)
            } ?: ""
        }
    }

    fun setRepetition(mode: RepeatMode, interval: Int) {
        this.interval = interval
        this.mode = mode
        intervalText.text = "$interval"
        updateLabels(mode)
    }

    fun showTexts() {
        setVisible(detailText, showDetail)
        setVisible(intervalText, true)
        setVisible(modeText, true)
    }
}
