/*
 * Pairs an integer icon with a title text to label a subscription.
 */
package app.billing2

import app.ui.UiText

data class SubscriptionBadge(val icon: Int, val title: UiText)
