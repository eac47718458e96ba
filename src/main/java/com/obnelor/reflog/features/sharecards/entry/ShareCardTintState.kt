/*
 * Keeps a card's tint and caption text as Compose state, persisted in SettingsPreferences.
 * loadTintSettings should run first. It checks feature access, restores the saved tint or falls
 * back to a free default, and restores text only when access is granted. Later calls update state
 * and preferences together, and taps on locked tints are logged.
 */
package com.obnelor.reflog.features.sharecards.entry

import analytics.AnalyticsEvents
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.v4_2
import cards.CardType
import com.obnelor.reflog.core.preferences.SettingsPreferences
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import app.logging.EventLogger
import tints.ShareCardTint

class ShareCardTintState(
    card: CardType,
    private val featureGuard: FeatureGuard,
    private val preferences: SettingsPreferences,
    private val logger: EventLogger
) {
    /**
     * Text keys are per card type, so PROJECT_JOURNEY gives share_card_text_project_journey. The
     * tint key in the companion is shared by all cards.
     */
    private val textKey = "share_card_text_${card.name.lowercase()}"
    private val hiddenKey = "share_card_text_hidden_${card.name.lowercase()}"

    var tint by mutableStateOf<ShareCardTint?>(null)
        private set
    var backgroundColor by mutableStateOf<v4_2?>(null)
    var isTinted by mutableStateOf(false)
    var isFeatureAllowed by mutableStateOf(false)
        private set
    var text by mutableStateOf("")
        private set
    var isTextVisible by mutableStateOf(true)
        private set

    fun updateText(value: String, visible: Boolean) {
        // Truncates to 40 characters before trimming, so the stored text can end up shorter than
        // 40. The hidden flag is stored as the string "true" or "false", inverted from visible.
        val sanitized = value.take(40).trim()
        text = sanitized
        isTextVisible = visible
        preferences.putString(textKey, text)
        preferences.putString(hiddenKey, (!visible).toString())
    }

    fun getTintName(): String = tint?.name?.lowercase().orEmpty()

    val tintName: String get() = getTintName()

    /**
     * Null for empty or whitespace-only text.
     */
    fun getTrimmedText(): String? = text.trim().takeIf { it.isNotEmpty() }

    /**
     * True only for a selected paid tint without access. False when no tint is set.
     */
    fun hasTint(): Boolean = tint?.let { canApplyTint(it) } ?: false

    // True when the tint is not free and the feature is not unlocked
    fun canApplyTint(value: ShareCardTint): Boolean {
        return !value.isFree && !isFeatureAllowed
    }

    fun needsTextUpdate(): Boolean {
        return getTrimmedText() != null || !isTextVisible
    }

    suspend fun loadTintSettings(isNight: Boolean) {
        checkFeatureAccess()
        val savedName = preferences.getString(TINT_KEY)
        // valueOf throws on an unknown saved name, and runCatching turns that into null so the
        // default tint applies.
        val savedTint = savedName?.let { name -> runCatching { ShareCardTint.valueOf(name) }.getOrNull() }
        tint = savedTint?.takeIf { value -> value.isFree || isFeatureAllowed }
            ?: if (isNight) ShareCardTint.MIDNIGHT else ShareCardTint.BLUE
        // Without access, stored text is ignored and visibility is forced to true.
        text = if (isFeatureAllowed) preferences.getString(textKey).orEmpty() else ""
        isTextVisible = !(isFeatureAllowed && preferences.getString(hiddenKey) == "true")
    }

    suspend fun checkFeatureAccess() {
        isFeatureAllowed = featureGuard.hasAccess(Feature.SHARE_CARDS)
    }

    fun shouldShowTintPicker(syncExpanded: Boolean): Boolean {
        // Shows when a locked tint is selected, or when access is missing and either syncExpanded
        // is set or custom text exists.
        return hasTint() || ((syncExpanded || needsTextUpdate()) && !isFeatureAllowed)
    }

    fun selectTint(value: ShareCardTint) {
        tint = value
        // A locked tint is still persisted. loadTintSettings drops it later if access is still
        // missing.
        preferences.putString(TINT_KEY, value.name)

        if (hasTint()) {
            logger.log(
                AnalyticsEvents.shareCardLockedTintTapped(
                    tint = value.name.lowercase()
                )
            )
        }
    }

    companion object {
        private const val TINT_KEY = "share_card_tint"
    }
}
