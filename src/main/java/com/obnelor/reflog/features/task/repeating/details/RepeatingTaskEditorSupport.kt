/*
 * Small pieces the repeating task editor calls: the time label, the free-quota card from the
 * editor's TrialQuotaController, and the bus step after a create, save or delete.
 */
package com.obnelor.reflog.features.task.repeating.details

import android.content.Context
import app.ui.TextResources
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.timeline.formatDate
import java.time.temporal.TemporalAccessor

/** The time of day in the user's time format. */
internal fun TemporalAccessor.toFormattedTime(): String = formatDate(this)

/**
 * The quota card for a list of [itemCount] items, with the trial days that [quotaHelper] reports
 * for [source]'s feature (the whole quota when no trial runs).
 */
internal fun FreeQuotaContent.Companion.create(
    context: Context,
    quotaHelper: TrialQuotaController,
    source: FreeQuotaContent.Companion.Source,
    itemCount: Int
): FreeQuotaContent {
    val quotaDays = quotaHelper.getQuotaDaysOrDefault(source.feature)
    val trial = FreeQuotaContent.create(context, quotaHelper.getTrialDaysLeft(source.feature) ?: quotaDays, quotaDays)
    return trial.copy(message = TextResources.fromResWithArg(R.string.purchases_free_quota_items, itemCount))
}

/** After a repeating task changes, the timeline rebuilds its repeating rows. */
internal fun ResultBus.Companion.reset() = postRestartTimeline()
