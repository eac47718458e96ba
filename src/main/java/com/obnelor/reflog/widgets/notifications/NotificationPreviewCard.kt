/*
 * Displays a fixed sample notification with a header line, a title and a footer, all filled once
 * from string resources at construction and never changed afterwards.
 */
package com.obnelor.reflog.widgets.notifications

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import app.ui.find
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter

import java.time.LocalTime

class NotificationPreviewCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val timeText: TextView
    private val titleText: TextView
    private val footerText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.notification_preview_layout, this, true)

        timeText = find(R.id.notification_preview_time)
        titleText = find(R.id.notification_preview_title)
        footerText = find(R.id.notification_preview_footer)

        // The header fills one format resource with three parts: the app name, the daily review
        // label, and the time 9:00 in the form DateFormatter gives for this context.
        timeText.text = context.getString(
            R.string.lt_plain_hyphen_before_param_trim_spaces,
            context.getString(R.string.notification_preview_app_name),
            context.getString(R.string.stats_daily_card_daily_review),
            DateFormatter.create(context).formatTime(LocalTime.of(9, 0))
        )
        titleText.text = context.getString(R.string.disabled_notification_preview_title)
        footerText.text = context.getString(R.string.disabled_notification_preview_footer)
    }
}
