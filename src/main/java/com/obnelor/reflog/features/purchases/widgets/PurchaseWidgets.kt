/*
 * Builds the subscription section of the purchases screen as Compose UI: a column capped at 480dp
 * holding one card per plan, followed by a fixed list of features. Each card's icon, status chip,
 * subtitle, date line and optional detail line are derived from its planStatus, isRenews flag,
 * price, period, intro offer and dates by small helpers. Those helpers resolve string resources,
 * so they can only run during composition. The card header goes through contentBox and
 * BadgeRowLayout, which read their children by position. Tapping the manage row hands the card's
 * manageSku to onManageSubscription, and only the last feature row calls onOpenWebApp.
 */
package com.obnelor.reflog.features.purchases.widgets

import com.obnelor.reflog.R

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import billing.BillingPeriod
import com.obnelor.reflog.data.purchases.subs.getPeriodLabelRes
import com.obnelor.reflog.features.purchases.PlanCard
import com.obnelor.reflog.features.purchases.PlanCardsSection
import com.obnelor.reflog.features.purchases.SubscriptionStatus
import com.obnelor.reflog.utils.DateFormatter
import app.theme.currentColors
import time.util.EpochConverter

/**
 * Shared by the plan cards and the feature list container, so the clip and border of both use the
 * same 16dp corners.
 */
private val CardCornerShape = RoundedCornerShape(16.dp)

@Composable
fun subscriptionSection(
    section: PlanCardsSection,
    onManageSubscription: (String) -> Unit,
    onOpenWebApp: () -> Unit
) {
    // The Box centres the content and the inner Column limits it to 480dp, so on wide screens the
    // cards keep a readable width and sit in the middle.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.widthIn(max = 480.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Cards appear in list order; with an empty list only the feature list is shown.
            section.cards.forEach { card -> planCard(card, onManageSubscription) }
            featureList(allFreeTrial = section.allFreeTrial, onOpenWebApp = onOpenWebApp)
        }
    }
}

@Composable
private fun planCard(card: PlanCard, onManageSubscription: (String) -> Unit) {
    // Primary colour is reused for the border (at 30% alpha), the icon badge, the status chip when
    // approved, and the manage row text and arrow.
    val accent = MaterialTheme.colorScheme.primary
    // Clip comes before background so the surface fill follows the rounded corners; the border is
    // drawn with the same shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardCornerShape)
            .background(MaterialTheme.colorScheme.surface)
            .border(BorderStroke(1.2.dp, accent.copy(alpha = 0.3f)), CardCornerShape)
    ) {
        // BadgeRowLayout reads measurables 0, 1 and 2 as icon, title column and chip, so these
        // three children must stay in exactly this order and number.
        contentBox(modifier = Modifier.padding(14.dp)) {
            iconBadge(icon = resolveCardIconRes(card), size = 36, accent = accent)
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = stringResource(R.string.planCardTitle),
                    color = currentColors().primaryText,
                    style = MaterialTheme.typography.titleMedium
                )
                // Null when the card has no period, in which case only the title line is shown.
                val schedule = formatSubtitle(card)
                if (schedule != null) {
                    Text(
                        text = schedule,
                        color = currentColors().secondaryText,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            planBadge(card, accent)
        }

        Divider()

        Column(
            modifier = Modifier.padding(14.dp, 10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = dateLine(card),
                color = currentColors().primaryText,
                style = MaterialTheme.typography.bodyMedium
            )
            // Null for LIFETIME, and for ACTIVE without a current intro offer, so the second line
            // is then left out.
            val detail = detailText(card)
            if (detail != null) {
                Text(
                    text = detail,
                    color = currentColors().secondaryText,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Copied into a local val so the non-null check smart-casts it inside the click lambda.
        val manageSku = card.manageSku
        if (manageSku != null) {
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { onManageSubscription.invoke(manageSku) }, enabled = true)
                    .padding(14.dp, 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.manageSubscription),
                    modifier = Modifier.weight(1f),
                    color = accent,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium
                )
                Icon(
                    painter = painterResource(R.drawable.trailingIcon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = accent
                )
            }
        }
    }
}

@Composable
private fun planBadge(card: PlanCard, accent: Color) {
    // A non-renewing FREE_TRIAL is not approved and gets the secondary colour, matching its
    // "cancelled" label from statusLabelRes.
    val approvedStatus = card.status == SubscriptionStatus.ACTIVE || card.status == SubscriptionStatus.LIFETIME
            || (card.status == SubscriptionStatus.FREE_TRIAL && card.renews)
    // PAYMENT_ISSUE is checked first and always shows the error colour. The chosen colour is used
    // at full strength for the text and at 15% alpha for the pill background.
    val bgColor = if (card.status == SubscriptionStatus.PAYMENT_ISSUE) {
        MaterialTheme.colorScheme.error
    } else if (approvedStatus) {
        accent
    } else {
        currentColors().secondaryText
    }

    Text(
        text = stringResource(statusLabelRes(card)),
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(bgColor.copy(alpha = 0.15f))
            .padding(8.dp, 3.dp),
        color = bgColor,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Size is in dp. The corner radius is a quarter of it and the icon is half, using integer
 * division: 36 gives 9dp corners and an 18dp icon, while 30 gives 7dp corners and a 15dp icon.
 */
@Composable
private fun iconBadge(icon: Int, size: Int, accent: Color) {
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(RoundedCornerShape((size / 4).dp))
            .background(accent.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size((size / 2).dp),
            tint = accent
        )
    }
}

@Composable
private fun featureList(allFreeTrial: Boolean, onOpenWebApp: () -> Unit) {
    // Rebuilt on each composition; only the final web-app entry has an onTap, so it is the only
    // row that can be tapped.
    val features = listOf(
        PlanFeature(
            icon = R.drawable.firstFeatureIcon,
            title = R.string.firstFeatureTitle,
            info = R.string.firstFeatureInfo
        ),
        PlanFeature(
            icon = R.drawable.secondFeatureIcon,
            title = R.string.secondFeatureTitle,
            info = R.string.secondFeatureInfo
        ),
        PlanFeature(
            icon = R.drawable.thirdFeatureIcon,
            title = R.string.thirdFeatureTitle,
            info = R.string.thirdFeatureInfo
        ),
        PlanFeature(
            icon = R.drawable.fourthFeatureIcon,
            title = R.string.fourthFeatureTitle,
            info = R.string.fourthFeatureInfo
        ),
        PlanFeature(
            icon = R.drawable.fifthFeatureIcon,
            title = R.string.fifthFeatureTitle,
            info = R.string.fifthFeatureInfo
        ),
        PlanFeature(
            icon = R.drawable.webAppFeatureIcon,
            title = R.string.webAppFeatureTitle,
            info = R.string.webAppFeatureInfo,
            onTap = onOpenWebApp
        )
    )
    val accent = MaterialTheme.colorScheme.primary

    Column(
        modifier = Modifier.padding(top = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The header wording depends on whether every plan card is a free trial.
        Text(
            text = stringResource(
                if (allFreeTrial) R.string.featuresHeaderTrial else R.string.featuresHeader
            ),
            modifier = Modifier.padding(horizontal = 4.dp),
            color = currentColors().secondaryText,
            style = MaterialTheme.typography.bodySmall
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(CardCornerShape)
                .background(MaterialTheme.colorScheme.surface)
                .border(
                    BorderStroke(0.5.dp, currentColors().secondaryText.copy(alpha = 0.2f)),
                    CardCornerShape
                )
        ) {
            // A divider goes between rows but not before the first one. Its 56dp inset equals 14dp
            // row padding plus the 30dp icon badge plus 12dp text padding, so it lines up with the
            // text column.
            features.forEachIndexed { index, feature ->
                if (index > 0) {
                    Divider(modifier = Modifier.padding(start = 56.dp))
                }
                featureRow(feature, accent)
            }
        }
    }
}

@Composable
private fun featureRow(feature: PlanFeature, accent: Color) {
    val onTap = feature.onTap
    // clickable is added only when there is a handler, so rows without one get no ripple and are
    // not exposed as clickable.
    val rowModifier = Modifier
        .fillMaxWidth()
        .then(if (onTap != null) Modifier.clickable(onClick = onTap) else Modifier)

    Row(
        modifier = rowModifier.padding(14.dp, 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        iconBadge(icon = feature.icon, size = 30, accent = accent)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.spacedBy(1.dp)
        ) {
            Text(
                text = stringResource(feature.title),
                color = currentColors().primaryText,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = stringResource(feature.info),
                color = currentColors().secondaryText,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The trailing arrow appears only on the tappable row, marking it as interactive.
        if (onTap != null) {
            Spacer(modifier = Modifier.size(8.dp))
            Icon(
                painter = painterResource(R.drawable.trailingIcon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = currentColors().secondaryText
            )
        }
    }
}

/**
 * Wraps the given children in a custom Layout measured by BadgeRowLayout; callers must supply
 * exactly icon, title and chip.
 */
@Composable
private fun contentBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = BadgeRowLayout
    )
}

/**
 * Exhaustive over SubscriptionStatus, so adding a status means adding a branch here. A FREE_TRIAL
 * that will not renew is labelled as cancelled.
 */
private fun statusLabelRes(card: PlanCard): Int = when (card.status) {
    SubscriptionStatus.ACCOUNT -> R.string.statusAccount
    SubscriptionStatus.FREE_TRIAL -> {
        if (card.renews) {
            R.string.statusTrial
        } else {
            R.string.statusCancelled
        }
    }
    SubscriptionStatus.ACTIVE -> R.string.statusActive
    SubscriptionStatus.CANCELLED -> R.string.statusCancelled
    SubscriptionStatus.PAYMENT_ISSUE -> R.string.statusPaymentIssue
    SubscriptionStatus.LIFETIME -> R.string.statusLifetime
}

/**
 * Only ACCOUNT cards get a separate icon; every other status uses the generic plan icon.
 */
private fun resolveCardIconRes(card: PlanCard): Int = when (card.status) {
    SubscriptionStatus.ACCOUNT -> R.drawable.accountPlanIcon
    else -> R.drawable.planIcon
}

@Composable
private fun formatSubtitle(card: PlanCard): String? {
    // Without a period there is no subtitle at all, even when a price is known.
    val period = card.period ?: return null

    val base = stringResource(period.getPeriodLabelRes())
    val intro = card.intro

    // A current intro offer takes precedence and is formatted with the intro's own unit. Otherwise
    // the regular price is shown unless the period is LIFETIME, and failing that only the period
    // label. Example: period YEAR, price "$30" and no intro gives the year label, a middle dot,
    // then pricePerYear filled with "$30".
    return if (intro != null && intro.current) {
        "$base · ${formatWithPeriod(intro.price, intro.period)}"
    } else {
        val price = card.price
        if (price != null && period != BillingPeriod.LIFETIME) {
            "$base · ${formatWithPeriod(price, period)}"
        } else {
            base
        }
    }
}

@Composable
private fun formatWithPeriod(value: String, period: BillingPeriod): String {
    // LIFETIME returns the value unformatted, since there is no recurring unit to attach.
    return when (period) {
        BillingPeriod.MONTH -> stringResource(R.string.pricePerMonth, value)
        BillingPeriod.YEAR -> stringResource(R.string.pricePerYear, value)
        BillingPeriod.LIFETIME -> value
    }
}

@Composable
private fun detailText(card: PlanCard): String? {
    // Missing details override every status, so no status-specific text is shown.
    if (!card.detailsKnown) {
        return stringResource(R.string.detailsUnavailable)
    }

    val price = card.price
    val period = card.period
    val intro = card.intro

    return when (card.status) {
        SubscriptionStatus.ACCOUNT -> stringResource(R.string.accountDetail)

        SubscriptionStatus.FREE_TRIAL -> {
            // Trial branches run from most to least specific: renewing with price, period and
            // intro; renewing with price and period; renewing only; not renewing. Here
            // intro.current is not consulted.
            if (card.renews && price != null && period != null && intro != null) {
                // A one-cycle yearly intro uses its own string and passes the intro amount without
                // a period suffix. Any other intro gets both prices formatted with their periods.
                if (intro.period == BillingPeriod.YEAR && intro.cycles == 1) {
                    stringResource(R.string.trialIntroYearDetail, intro.price, formatWithPeriod(price, period))
                } else {
                    stringResource(
                        R.string.trialIntroDetail,
                        formatWithPeriod(intro.price, intro.period),
                        formatWithPeriod(price, period)
                    )
                }
            } else if (card.renews && price != null && period != null) {
                stringResource(R.string.trialPriceDetail, formatWithPeriod(price, period))
            } else if (card.renews) {
                stringResource(R.string.trialRenewsDetail)
            } else {
                stringResource(R.string.notRenewingDetail)
            }
        }

        SubscriptionStatus.ACTIVE -> {
            // ACTIVE has a detail line only while an intro offer is current, and that line shows
            // the regular price with its period.
            if (intro != null && intro.current && price != null && period != null) {
                stringResource(R.string.introPriceDetail, formatWithPeriod(price, period))
            } else {
                null
            }
        }

        SubscriptionStatus.LIFETIME -> null

        SubscriptionStatus.CANCELLED -> stringResource(R.string.notRenewingDetail)
        SubscriptionStatus.PAYMENT_ISSUE -> stringResource(R.string.paymentIssueDetail)
    }
}

@Composable
private fun dateLine(card: PlanCard): String {
    // Both dates go through toZonedDateTime. The status decides which one is shown and under which
    // label, and a missing date falls back to dateUnavailable.
    val dateFormatter = DateFormatter.getInstance()
    val expiryDate = card.endDate?.let { EpochConverter.toZonedDateTime(it) }
    val purchaseDate = card.purchaseDate?.let { EpochConverter.toZonedDateTime(it) }

    return when (card.status) {
        SubscriptionStatus.ACCOUNT -> {
            expiryDate?.let { stringResource(R.string.endsOn, dateFormatter.formatShortDate(it)) }
                ?: stringResource(R.string.dateUnavailable)
        }

        SubscriptionStatus.FREE_TRIAL -> {
            if (expiryDate == null) {
                stringResource(R.string.dateUnavailable)
            } else {
                // Only trials show a time as well as a date, joined by a comma, so the exact
                // moment a trial renews or ends is visible.
                val dateTime = "${dateFormatter.formatShortDate(expiryDate)}, ${dateFormatter.formatTime(expiryDate)}"
                val label = if (card.renews) {
                    R.string.trialRenewsOn
                } else {
                    R.string.endsOn
                }
                stringResource(label, dateTime)
            }
        }

        SubscriptionStatus.ACTIVE -> {
            when {
                // ACTIVE prefers the end date, shown as a renewal, and falls back to the purchase
                // date.
                expiryDate != null -> stringResource(R.string.renewsOn, dateFormatter.formatShortDate(expiryDate))
                purchaseDate != null -> stringResource(R.string.purchasedOn, dateFormatter.formatShortDate(purchaseDate))
                else -> stringResource(R.string.dateUnavailable)
            }
        }

        SubscriptionStatus.CANCELLED, SubscriptionStatus.PAYMENT_ISSUE -> {
            when {
                expiryDate != null -> stringResource(R.string.endsOn, dateFormatter.formatShortDate(expiryDate))
                purchaseDate != null -> stringResource(R.string.purchasedOn, dateFormatter.formatShortDate(purchaseDate))
                else -> stringResource(R.string.dateUnavailable)
            }
        }

        // LIFETIME ignores endDate and shows only the purchase date.
        SubscriptionStatus.LIFETIME -> {
            purchaseDate?.let { stringResource(R.string.purchasedOn, dateFormatter.formatShortDate(it)) }
                ?: stringResource(R.string.dateUnavailable)
        }
    }
}

/**
 * A thin divider using onSurface at 8% alpha, shared by the plan cards and the feature list.
 */
@Composable
private fun Divider(modifier: Modifier = Modifier) {
    HorizontalDivider(
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    )
}
