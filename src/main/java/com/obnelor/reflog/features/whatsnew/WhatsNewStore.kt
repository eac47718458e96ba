/*
 * Stores what's-new bookkeeping in a private SharedPreferences file and combines it with
 * onboarding status, a remote minimum sheet id and a translation check into a WhatsNewState.
 * Callers take the shared instance from getInstance and call createState to decide on a sheet.
 * Once a sheet is displayed they call markShown, so later states see the new last-seen id and
 * time.
 */
package com.obnelor.reflog.features.whatsnew

import android.content.Context
import android.content.res.Configuration
import app.journey.UserJourneyTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.user.onboarding.OnboardingManager
import time.util.toZonedDateTime
import settings.data.SettingsStore as AppPreferences
import experiments.ExperimentManager
import flags.FeatureFlag
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.Locale
import kotlin.math.max

class WhatsNewStore(context: Context, private val journeyLogger: AppPreferences) {

    private val preferences = context.applicationContext
            .getSharedPreferences("whats_new", Context.MODE_PRIVATE)

    // Debug date overrides are disabled; always null.
    private fun readDate(key: String): LocalDate? {
        return null
    }

    val firstOpenedDate: LocalDate?
        get() = readDate(DEBUG_FIRST_OPENED_KEY)

    val debugToday: LocalDate?
        get() = readDate(DEBUG_TODAY_KEY)

    val nowAtSheetTime: ZonedDateTime
        get() {
            val now = ZonedDateTime.now()
            // Keeps the current wall-clock time and zone but swaps in the override date when one
            // exists; with no override it returns now unchanged.
            return debugToday?.atTime(now.toLocalTime())?.atZone(now.zone) ?: now
        }

    val firstOpenDate: LocalDate?
        get() = firstOpenedDate ?: journeyLogger.lastSyncTime?.toZonedDateTime()?.toLocalDate()

    val lastSeenId: Int
        get() = preferences.getInt(LAST_SEEN_KEY, 0)

    val lastShownAt: Long?
        get() = if (preferences.contains(LAST_SHOWN_KEY)) preferences.getLong(LAST_SHOWN_KEY, 0L) else null

    val minSheetId: Int
        get() = ExperimentManager.valueOf(FeatureFlag.WHATS_NEW_MIN_SHEET_ID).toInt()

    fun markShown(sheet: WhatsNewSheet, at: ZonedDateTime) {
        preferences.edit()
                .putInt(LAST_SEEN_KEY, max(lastSeenId, sheet.id))
                .putLong(LAST_SHOWN_KEY, at.toEpochSecond())
                .apply()
    }

    internal fun createState(context: Context, sheet: WhatsNewSheet?): WhatsNewState {
        val onboarded = !OnboardingManager(journeyLogger).wasShownRecently()
        return WhatsNewState(
                lastSeenId = lastSeenId,
                lastShownAt = lastShownAt,
                firstOpenedOn = firstOpenDate,
                minSheetId = minSheetId,
                onboardingComplete = onboarded,
                isTranslated = if (sheet != null) isFullyTranslated(context, sheet.collectIds()) else true
        )
    }

    companion object {
        private const val LAST_SEEN_KEY = "whats_new_last_seen_id"
        private const val LAST_SHOWN_KEY = "whats_new_last_shown_at"
        private const val DEBUG_TODAY_KEY = "debug_today"
        private const val DEBUG_FIRST_OPENED_KEY = "debug_first_opened"

        private val instanceHolder = lazy { createInstance() }
        fun getInstance(): WhatsNewStore = instanceHolder.value
        private fun createInstance(): WhatsNewStore {
            return WhatsNewStore(ReflogApp.getInstance(), UserJourneyTracker.getInstance())
        }

        fun isFullyTranslated(context: Context, resources: List<Int>): Boolean {
            // English or a missing or empty language counts as translated. Otherwise each string
            // is compared with the version resolved under Locale.ROOT, and any identical one makes
            // the result false, such as a string with no French resource falling back to the
            // default. An empty list gives true.
            val current = context.resources.configuration.locales[0] ?: return true
            if (current.language.isNullOrEmpty() || current.language == "en") {
                return true
            }

            val source = Configuration(context.resources.configuration)
            source.setLocale(Locale.ROOT)
            val sourceContext = context.createConfigurationContext(source)

            for (id in resources) {
                if (context.getString(id) == sourceContext.getString(id)) {
                    return false
                }
            }
            return true
        }
    }
}
