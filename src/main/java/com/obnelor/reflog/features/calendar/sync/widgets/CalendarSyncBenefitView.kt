/*
 * Shows a fixed example schedule as two timelines: in the first group (leadItem, dimmedItem,
 * clashItem) the last entry sits at timeClash with a warning, and in the second (item1, item2,
 * item4) the same entry sits at time4 without one. The constructor inflates the layout, finds
 * every child and binds both groups, after which the public methods only change visibility and run
 * animations. replayAnimation hides everything, staggers the first group in, then hands over to
 * animateIn, which reveals the second group and finally calls onEnd.
 */
package com.obnelor.reflog.features.calendar.sync.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.fadeInAndThen
import app.ui.fadeTo
import app.ui.findTypedView
import app.ui.scaleIn
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.withDelay
import kotlinx.coroutines.delay
import org.threeten.bp.LocalTime

class CalendarSyncBenefitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * START_DELAY goes to withDelay as an Int, while FADE_DURATION is a Long used both as fade
     * duration and as coroutine delay, and its half and third (300 and 200) set the shorter waits.
     */
    companion object {
        private const val START_DELAY = 200
        private const val FADE_DURATION = 600L
    }

    /**
     * Example times for both groups, where time2 also starts a 60-minute range ending at 11:00, so
     * timeClash falls inside it.
     */
    val time1: LocalTime = LocalTime.of(9, 0, 0)
    val time2: LocalTime = LocalTime.of(10, 0, 0)
    val timeClash: LocalTime = LocalTime.of(10, 30, 0)
    val time4: LocalTime = LocalTime.of(11, 0, 0)

    private val leadItem: CalendarSyncTimelineItem
    private val dimmedItem: CalendarSyncTimelineItem
    private val clashItem: CalendarSyncTimelineItem
    private val item1: CalendarSyncTimelineItem
    private val item2: CalendarSyncTimelineItem
    private val item4: CalendarSyncTimelineItem

    private val connectorTop: View
    private val connectorMiddle: View
    private val connectorLower: View
    private val connectorBottom: View
    private val connectorEnd: View

    private val timeFormatter: LocalizedDateFormats

    init {
        LayoutInflater.from(context).inflate(R.layout.view_calendar_sync_benefit, this, true)
        leadItem = findViewById(R.id.lead_item)
        dimmedItem = findViewById(R.id.dimmed_item)
        clashItem = findViewById(R.id.clash_item)

        item1 = findViewById(R.id.item_1)
        item2 = findViewById(R.id.item_2)
        item4 = findViewById(R.id.item_4)

        connectorTop = findViewById(R.id.line_top)
        connectorMiddle = findViewById(R.id.line_middle)
        connectorLower = findViewById(R.id.line_lower)
        connectorBottom = findViewById(R.id.line_bottom)
        connectorEnd = findViewById(R.id.line_end)

        // Created before the bind calls below because both formatting helpers read it, and every
        // child lookup must likewise precede binding.
        timeFormatter = LocalizedDateFormats.create(context)

        bindItemsWithClash()
        bindStaticItems()
    }

    /**
     * Formats start and end separately and joins them with " - ", e.g. time2 with 60 gives
     * formatted 10:00 and 11:00; plusMinutes wraps past midnight.
     */
    private fun formatRange(time: LocalTime, durationInMinutes: Long): String {
        return "%s - %s".format(timeFormatter.formatTime(time), timeFormatter.formatTime(time.plusMinutes(durationInMinutes)))
    }

    private fun formatTime(time: LocalTime): String {
        return timeFormatter.formatTime(time)
    }

    private fun bindStaticItems() {
        item1.bind(R.drawable.ic_calendar_black_24dp, context.getString(R.string.calendar_bg_sync_example_title_1), formatTime(time1))

        item2.bind(R.drawable.ic_meeting_indicator, context.getString(R.string.calendar_bg_sync_example_title_2), formatRange(time2, 60L))

        item4.bind(R.drawable.ic_calendar_black_24dp, context.getString(R.string.calendar_bg_sync_example_title_4), formatTime(time4))
    }

    private fun bindItemsWithClash() {
        leadItem.bind(R.drawable.ic_calendar_black_24dp, context.getString(R.string.calendar_bg_sync_example_title_1), formatTime(time1))

        // Alpha 0.2 matches the target replayAnimation fades this item to, so it looks the same
        // before and after a replay.
        dimmedItem.bind(R.drawable.ic_meeting_indicator, context.getString(R.string.calendar_bg_sync_example_title_2), formatRange(time2, 60L), opacity = 0.2f)

        clashItem.bind(R.drawable.ic_clash_indicator, context.getString(R.string.calendar_bg_sync_example_title_4), formatTime(timeClash), showWarning = true, warningText = context.getString(R.string.calendar_bg_sync_example_clash_status))

        // Runs once per construction, scaling in only the warning box inside clashItem after
        // START_DELAY.
        withDelay(START_DELAY) {
            clashItem.findTypedView<View>(R.id.warning_box).scaleIn()
        }
    }

    /**
     * Hides the second group and its two connectors, then after a wait of 300 reveals them one by
     * one, each fade started from the previous fade's callback, with onEnd called from the last
     * callback only.
     */
    fun animateIn(onEnd: () -> Unit) {
        item1.visibility = View.INVISIBLE
        item2.visibility = View.INVISIBLE
        item4.visibility = View.INVISIBLE
        connectorBottom.visibility = View.INVISIBLE
        connectorLower.visibility = View.INVISIBLE

        val itemDuration = FADE_DURATION

        withDelay((FADE_DURATION / 2).toInt()) {

            connectorLower.fadeInAndThen(duration = FADE_DURATION) {
                item1.fadeInAndThen(duration = itemDuration) {
                    item2.fadeInAndThen(duration = itemDuration) {
                        item4.fadeInAndThen(duration = itemDuration) {
                            connectorBottom.fadeInAndThen(duration = itemDuration) {
                                onEnd()
                            }
                        }
                    }
                }
            }
        }
    }

    fun replayAnimation(onEnd: () -> Unit) {
        leadItem.visibility = View.INVISIBLE
        dimmedItem.visibility = View.INVISIBLE
        clashItem.visibility = View.INVISIBLE
        clashItem.clearAnimation()
        connectorMiddle.visibility = View.INVISIBLE
        connectorTop.visibility = View.INVISIBLE

        item1.visibility = View.INVISIBLE
        item2.visibility = View.INVISIBLE
        item4.visibility = View.INVISIBLE
        connectorBottom.visibility = View.INVISIBLE
        connectorLower.visibility = View.INVISIBLE
        connectorEnd.visibility = View.INVISIBLE

        val lineDuration = 800L

        val fadeDiff = FADE_DURATION
        val connectorDuration = FADE_DURATION

        // The first group's fades are spaced by delay calls of 600 (300 before the middle
        // connector) rather than chained callbacks, and connectorTop and connectorEnd use the
        // longer 800 duration.
        withDelay((FADE_DURATION / 3).toInt()) {
            connectorTop.fadeInAndThen(duration = lineDuration) {}
            delay(fadeDiff)
            leadItem.fadeInAndThen(duration = FADE_DURATION) {}
            delay(fadeDiff)
            // fadeTo instead of a full fade-in keeps this item at the 0.2 alpha bind gave it.
            dimmedItem.fadeTo(duration = FADE_DURATION, targetAlpha = 0.2f) {}
            delay(fadeDiff)
            // Once faded in, the whole clashItem scales in, unlike init, which scales only its
            // warning box.
            clashItem.fadeInAndThen(duration = FADE_DURATION) {
                clashItem.scaleIn()
            }
            delay(FADE_DURATION / 2)
            connectorMiddle.fadeInAndThen(duration = connectorDuration) {}

            connectorEnd.fadeInAndThen(duration = lineDuration) {}

            // animateIn supplies the final onEnd call, so the caller hears back only after the
            // second chain completes.
            animateIn(onEnd)
        }
    }
}
