package com.obnelor.reflog.features.settings.consent

import com.obnelor.reflog.data.consent.ConsentState
import com.obnelor.reflog.data.consent.ConsentStore

/*
 * The consent screen's calls, answered by ConsentStore (which saves to ConsentPreferences and
 * updates Firebase's consent).
 */
internal fun ConsentStore.setUsageAnalyticsConsent(granted: Boolean) = setUsageConsent(granted)

internal fun ConsentStore.getUsageAnalyticsState(): ConsentState = usageConsent

internal fun ConsentStore.getMarketingState(): ConsentState = marketingConsent

internal fun ConsentStore.saveConsent(usageGranted: Boolean, marketingGranted: Boolean) =
    setConsents(usageGranted, marketingGranted)
