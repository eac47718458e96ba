/*
 * Wraps one InfoBottomSheet, built with the dialog and reused by every show call, listing five
 * connection benefits with ctaCallback handed straight to the sheet.
 */
package com.obnelor.reflog.features.calendar.sync.widgets

import android.content.Context
import app.sheet2.InfoBottomSheet
import app.ui.toCharSequence
import app.ui.fromText as uiText
import app.ui.fromResId as uiTextRes
import com.obnelor.reflog.R

class CalendarSyncConnectDialog(private val context: Context, private val ctaCallback: () -> Unit) {

    private val infoSheet = InfoBottomSheet(context, false, ctaCallback)

    fun show(showCta: Boolean) {
        // The fifth line is formatted now with a fixed list of calendar sources, and the others
        // stay resource references until mapped to text below.
        val items = listOf(
            uiTextRes(R.string.connect_benefit_one),
            uiTextRes(R.string.connect_benefit_two),
            uiTextRes(R.string.connect_benefit_three),
            uiTextRes(R.string.connect_benefit_four),
            uiText(context.getString(R.string.connect_calendar_sources_format, "Office 365, Outlook")),
        )

        infoSheet.show(context.getString(R.string.connect_dialog_title),
            items.map { it.toCharSequence(context) },
            cta = if (showCta) context.getString(R.string.connect_cta_label) else null)
    }
}
