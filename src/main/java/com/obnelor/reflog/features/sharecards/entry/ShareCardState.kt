/*
 * Holds one card kind's share appearance as Compose state: the tint, a custom text and whether
 * that text is shown, plus an unpersisted image and loading flag. load reads the saved values from
 * SettingsPreferences, and updateText and saveTint write them back immediately. The tint key is
 * shared by every card kind, while the text keys carry the kind's name. Until load runs, getTint
 * is null.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import app.card.CardKind
import tints.ShareCardTint
import com.obnelor.reflog.core.preferences.SettingsPreferences
import java.util.Locale

class ShareCardState(
    card: CardKind,
    private val preferences: SettingsPreferences
) {
    /**
     * Lowercased with Locale.ROOT so the key is the same under any device locale; e.g.
     * PROJECT_JOURNEY gives "share_card_text_project_journey".
     */
    private val textKey = "${TEXT_KEY_PREFIX}${card.name.lowercase(Locale.ROOT)}"
    /**
     * This key stores the inverse of visibility, so "true" means hidden.
     */
    private val hiddenKey = "${TEXT_HIDDEN_KEY_PREFIX}${card.name.lowercase(Locale.ROOT)}"

    private val _tint = mutableStateOf<ShareCardTint?>(null)
    private val _image = mutableStateOf<ImageBitmap?>(null)
    private val _loading = mutableStateOf(false)
    private val _text = mutableStateOf("")
    private val _textVisible = mutableStateOf(true)

    /**
     * Empty string when no tint has been loaded yet.
     */
    val tintName
        get() = getTint()?.name?.lowercase(Locale.ROOT).orEmpty()

    /**
     * Blank or whitespace-only text is reported as null.
     */
    val textOrNull: String?
        get() = getText().trim().ifEmpty { null }

    fun getImage() = _image.value

    fun isLoading() = _loading.value

    fun isTextVisible() = _textVisible.value

    fun getText() = _text.value

    fun updateText(value: String, isVisible: Boolean) {
        // Cut to 40 characters before trimming, so leading spaces count toward the limit: 5 spaces
        // followed by 40 letters keeps 35 letters.
        _text.value = value
            .take(40)
            .trim()
        _textVisible.value = isVisible
        // The stored text is the trimmed value.
        preferences.putString2(textKey, getText())
        preferences.putString2(hiddenKey, (!isVisible).toString())
    }

    fun getTint() = _tint.value

    fun load(isMidnight: Boolean) {
        val storedTint = preferences.getStringOrNull(TINT_KEY)

        // A stored name that is not a current enum constant makes valueOf throw; that is treated
        // the same as nothing stored.
        var defaultTint = try {
            if (storedTint != null) {
                ShareCardTint.valueOf(storedTint)
            } else {
                null
            }
        } catch (error: Throwable) {
            null
        }

        // Fallback when nothing valid is stored: MIDNIGHT for dark mode, BLUE otherwise; it is not
        // written back to preferences.
        if (defaultTint == null) {
            if (isMidnight) {
                defaultTint = ShareCardTint.MIDNIGHT
            } else {
                defaultTint = ShareCardTint.BLUE
            }
        }

        _tint.value = defaultTint
        _text.value = preferences.getStringOrNull(textKey).orEmpty()
        // Anything other than "true", including a missing value, means the text is visible.
        _textVisible.value = preferences.getStringOrNull(hiddenKey) != "true"
    }

    fun saveTint(tint: ShareCardTint) {
        _tint.value = tint
        // Stored as the enum name so load's valueOf can read it back.
        preferences.putString2(TINT_KEY, tint.name)
    }

    fun setImage(image: ImageBitmap?) {
        _image.value = image
    }

    fun setLoading(loading: Boolean) {
        _loading.value = loading
    }

    companion object {
        private const val TEXT_KEY_PREFIX = "share_card_text_"
        private const val TEXT_HIDDEN_KEY_PREFIX = "share_card_text_hidden_"

        private const val TINT_KEY = "share_card_tint"
    }
}
