/*
 * Turns a product's pricing phases into display text. formatItem renders one phase as a
 * free-period summary, a recurring price per period, or a price with a trial length; formatSummary
 * joins the renderable phases with a separator word, and formatPaidItems lists only paid phases
 * behind a trial prefix.
 */
package app.offers

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import app.billing.formatPricingPrice
import app.billing2.AppProductDetails
import app.format.PeriodTextFormatter
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.isPositive
import com.obnelor.reflog.utils.toText
import java.time.Period

fun AppProductDetails.PricingPhase.formatItem(context: Context): CharSequence {
    if (billingPeriod.isBlank()) {
        return ""
    }

    // Period.parse expects ISO-8601 text such as P1M and throws on anything else; blank input is
    // turned away above.
    val period = Period.parse(billingPeriod)
    if (!period.isPositive()) {
        return ""
    }

    // A zero price marks a free phase, so only its length is shown.
    if (priceAmountMicros == 0L) {
        return PeriodTextFormatter.formatPeriodSummary(context, period)
    }

    return if (billingCycleCount == 0) {
        // no fixed number of billing cycles
        context.getString(R.string.periodPriceFormat,
            formatPricingPrice(),
            period.toText(context, false).toString().lowercase()
        )
    } else {
        context.getString(R.string.periodPriceTrialFormat,
            "${formatPricingPrice()}/${period.toText(context, false).toString().lowercase()}",
            period.toText(context, true)
        )
    }
}

fun AppProductDetails.PricingPhases.formatSummary(context: Context): CharSequence {

    val join = " ${context.getString(R.string.separatorWord)} "

    // Phases that render blank, such as non-positive periods, are dropped before the count checks
    // below.
    val builderList: List<CharSequence> = pricingPhaseList
        .map { pricingPhase -> pricingPhase.formatItem(context) }
        .filter { itemText ->
            !itemText.isBlank()
        }

    if (builderList.isEmpty()) {
        return ""
    }

    // A single phase gets a trailing full stop and no bold styling.
    if (builderList.size == 1) {
        val text = SpannableStringBuilder()
        text.append(builderList[0])
        text.append(".")
        return SpannedString(text)
    }

    val text = SpannableStringBuilder()
    // the first phase, including its period, is shown in bold
    val boldSpan = StyleSpan(Typeface.BOLD)
    val boldStart = text.length
    text.append(builderList[0])
    text.append(".")
    // INCLUSIVE_EXCLUSIVE lets text inserted at the span start turn bold, while text appended
    // after it, such as the join, stays plain.
    text.setSpan(boldSpan, boldStart, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    text.append(join)

    // Middle phases each get a full stop and the separator, and the last gets only a full stop;
    // with two phases this loop runs zero times.
    for (i in 1 until builderList.size - 1) {
        text.append(builderList[i])
        text.append(".")
        text.append(join)
    }
    text.append(builderList[builderList.size - 1])
    text.append(".")

    return SpannedString(text)
}

fun AppProductDetails.PricingPhases.formatPaidItems(context: Context): CharSequence {
    if (pricingPhaseList.size <= 1) {
        return ""
    }

    val join = context.getString(R.string.trialPrefix) + " "

    val paidPhases = pricingPhaseList
        .filter { it.priceAmountMicros != 0L }

    val builderList: List<CharSequence> = paidPhases
        .map { pricingPhase -> pricingPhase.formatItem(context) }
        .filter { itemText -> !itemText.isBlank() }

    if (builderList.isEmpty()) {
        return ""
    }

    val hasFreePhase = pricingPhaseList
        .any { it.priceAmountMicros == 0L }

    val text = SpannableStringBuilder()
    // The prefix goes before the first paid item only when a free phase exists, but before every
    // later item regardless.
    if (hasFreePhase) {
        text.append(join)
    }
    text.append(builderList[0])
    text.append(". ")

    for (i in 1 until builderList.size) {
        text.append(join)
        text.append(builderList[i])
        text.append(". ")
    }

    return SpannedString(text)
}
