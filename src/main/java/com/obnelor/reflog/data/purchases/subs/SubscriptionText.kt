/*
 * Turns the pricing phases of a billing offer into display text. formatPeriodEntry renders one
 * phase as plain period text, as a price per period, or as a price per period over a repeat count,
 * and returns an empty string for phases it cannot show. The two summary functions drop those
 * empty results and join the rest into a SpannableStringBuilder. They return an immutable
 * SpannedString copy. formatPeriodSummary uses every phase and bolds the first one, while
 * formatTrialSummary uses only the paid phases.
 */
package com.obnelor.reflog.data.purchases.subs

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import billing.PriceFormatter
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.isPositive
import com.obnelor.reflog.utils.toText
import app.format.PeriodTextFormatter
import java.time.Period
import billing.product.AppProductDetails

/**
 * The case is chosen by priceMicros first and then by count: a free phase shows only its period, a
 * paid phase with count 0 gets the plain price-per-period format, and any other count gets the
 * trial format.
 */
fun AppProductDetails.PricingPhase.formatPeriodEntry(context: Context): CharSequence {
    if (this.billingPeriod.isBlank()) {
        return ""
    }

    // Period.parse expects ISO-8601 text such as "P1M" and throws DateTimeParseException on
    // malformed input; nothing here catches it.
    val period = Period.parse(this.billingPeriod)
    if (!period.isPositive()) {
        return ""
    }

    if (priceAmountMicros == 0L) {
        return PeriodTextFormatter.formatPeriodSummary(context, period)

    } else if (billingCycleCount == 0) {
        val priceStr = PriceFormatter.formatPricingPhasePrice(this)

        return context.getString(
            R.string.periodPriceFormat,
            priceStr,
            period.toText(context, false).toString().lowercase()
        )

    } else {
        val priceStr = PriceFormatter.formatPricingPhasePrice(this)

        return context.getString(
            R.string.periodPriceTrialFormat,
            "$priceStr/${period.toText(context, false).toString().lowercase()}",
            period.toText(context, true)
        )
    }
}

/**
 * Example with three shown phases A, B and C: the result is "A. sep B. sep C.", where sep is the
 * separator word with a space on each side and only "A." is bold.
 */
fun AppProductDetails.PricingPhases.formatPeriodSummary(context: Context): CharSequence {
    val separator = " ${context.getString(R.string.separatorWord)} "
    val strings = pricingPhaseList.map { it.formatPeriodEntry(context) }
        .filter { it.isNotBlank() }

    if (strings.isEmpty()) {
        return ""
    }

    // A single phase gets no bold, only a trailing full stop.
    if (strings.size == 1) {
        val str = SpannableStringBuilder()

        str.append(strings[0])
        str.append(".")

        return SpannedString(str)
    }

    val str = SpannableStringBuilder()
    val start = str.length

    val bold = StyleSpan(Typeface.BOLD)

    str.append(strings[0])
    str.append(".")

    // Because the builder started empty, start is 0, so the bold covers the first phase and its
    // full stop; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the bold.
    str.setSpan(bold, start, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    str.append(separator)

    // This loop covers only the middle phases and runs zero times when there are two, so the last
    // phase is appended below without a trailing separator.
    for (s in 1 until strings.size - 1) {
        str.append(strings[s])
        str.append(".")
        str.append(separator)
    }

    str.append(strings[strings.size - 1])
    str.append(".")

    return SpannedString(str)
}

/**
 * A bundle with a single entry is treated as having no trial. Free entries are never printed; they
 * only decide whether the trial prefix goes in front of the first paid phase.
 */
fun AppProductDetails.PricingPhases.formatTrialSummary(context: Context): CharSequence {
    if (pricingPhaseList.size <= 1) {
        // no trial found. This is just a base price.
        return ""
    }

    val separator = "${context.getString(R.string.trialPrefix)} "
    val paidEntries = pricingPhaseList.filter { it.priceAmountMicros != 0L }
    val strings = paidEntries.map { it.formatPeriodEntry(context) }
        .filter { it.isNotBlank() }

    if (strings.isEmpty()) {
        return ""
    }

    // This checks all entries, so a free phase that would have formatted to an empty string still
    // turns on the prefix.
    val hasTrial = pricingPhaseList.any { it.priceAmountMicros == 0L }

    val str = SpannableStringBuilder()

    if (hasTrial) {
        str.append(separator)
    }

    str.append(strings[0])
    str.append(". ")

    // Example: entries [free, paidA, paidB] produce "P A. P B. ", where P is the trial prefix; the
    // trailing space is kept.
    for (s in 1 until strings.size) {
        str.append(separator)
        str.append(strings[s])
        str.append(". ")
    }

    return SpannedString(str)
}
