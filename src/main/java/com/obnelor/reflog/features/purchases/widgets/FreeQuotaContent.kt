package com.obnelor.reflog.features.purchases.widgets

import android.content.Context
import app.resources.Attrs
import app.ui.TextResources
import app.ui.UiText
import app.ui.resolveThemeAttr
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter
import premium.PremiumFeature

/**
 * What a free-quota banner shows while a feature's free trial runs: a message and, when the quota
 * length is known, how much of the trial is left as a bar with its label.
 */
data class FreeQuotaContent(val message: UiText, val progressInfo: ProgressInfo?) {

    data class ProgressInfo(val progress: Int, val color: Int, val text: String)

    fun toText(): UiText = message

    companion object {
        /** The list whose items count against a free quota, with the feature its trial unlocks. */
        enum class Source(val feature: PremiumFeature) {
            BOARD(PremiumFeature.CREATE_PROJECT),
            REPEATING_TASK(PremiumFeature.REPEATING_TASKS),
            REPEATING_REMINDER(PremiumFeature.REMINDERS),
            TASK_REMINDER(PremiumFeature.TASK_REMINDERS)
        }

        /** [daysLeft] of a [quotaDays]-day trial remain; the bar shows the remaining share. */
        fun create(context: Context, daysLeft: Int, quotaDays: Int): FreeQuotaContent {
            val left = daysLeft.coerceIn(0, maxOf(quotaDays, 0))
            val progress = if (quotaDays > 0) left * 100 / quotaDays else 0
            return FreeQuotaContent(
                TextResources.fromResWithArg(R.string.purchases_free_quota_days_left, left),
                ProgressInfo(progress, context.resolveThemeAttr(Attrs.accentColor), "$left/$quotaDays")
            )
        }

        fun build(context: Context, daysLeft: Int, quotaLimit: Int): FreeQuotaContent = create(context, daysLeft, quotaLimit)

        /** The trial of [source]'s feature as [quotaHelper] reports it, for a list holding [itemCount] items. */
        fun create(context: Context, quotaHelper: FreeTrialMessagePresenter, source: Source, itemCount: Int): FreeQuotaContent {
            val quotaDays = quotaHelper.getQuotaLimit(source.feature)
            val trial = create(context, quotaHelper.getDaysLeftInTrial(source.feature) ?: quotaDays, quotaDays)
            return trial.copy(message = TextResources.fromResWithArg(R.string.purchases_free_quota_items, itemCount))
        }
    }
}
