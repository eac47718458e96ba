/*
 * Wraps a CharSequence together with a selection, an optional composition range and an optional
 * annotation pair, and clamps every range into the text bounds at construction. Reads of
 * characters, length and substrings go straight to the wrapped text, while equality and hashing
 * also cover the ranges.
 */
package text.field.input

import android.text.TextUtils
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.coerceIn

internal class TextFieldCharSequence constructor(
    text: CharSequence = "",
    selection: TextRange = TextRange.Zero,
    composition: TextRange? = null,
    annotatedString: Pair<Any, TextRange>? = null,
) : CharSequence {
    // a nested TextFieldCharSequence is unwrapped so that only its plain text is kept
    val text: CharSequence = if (text is TextFieldCharSequence) text.text else text
    /**
     * Here text.length is the length of the constructor argument, which equals the length of the
     * unwrapped text. For example, text "abc" with selection 1..10 keeps selection 1..3.
     */
    val selection: TextRange = selection.coerceIn(0, text.length)
    val composition: TextRange? = composition?.coerceIn(0, text.length)
    /**
     * Only the range in the pair is clamped; the first element is kept as given.
     */
    val annotatedString: Pair<Any, TextRange>? =
        annotatedString?.let { it.copy(second = it.second.coerceIn(0, text.length)) }
    override val length: Int get() = text.length

    /**
     * Returns true if no annotation was set to this [TextFieldCharSequence].
     */
    val hasNoAnnotations: Boolean
        get() = annotatedString == null

    /**
     * Since the class overrides the [Any.equals], this function compares only the contents of the
     * [CharSequence]s, unlike [equals] comparing all the fields for other attributes.
     */
    fun contentEquals(charSequence: CharSequence): Boolean = text.contentEquals(charSequence)

    override fun get(index: Int): Char = text[index]

    override fun subSequence(
        startIndex: Int,
        endIndex: Int
    ): CharSequence = text.subSequence(
        startIndex = startIndex,
        endIndex = endIndex,
    )

    override fun toString(): String = text.toString()

    /**
     * Copies text[startIndex, endIndex) into destination starting at destinationOffset, passing
     * the arguments to TextUtils.getChars in its own order.
     */
    fun getChars(
        destination: CharArray,
        destinationOffset: Int,
        startIndex: Int,
        endIndex: Int
    ) = TextUtils.getChars(text, startIndex, endIndex, destination, destinationOffset)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false

        other as TextFieldCharSequence

        if (selection != other.selection) return false
        if (composition != other.composition) return false
        if (annotatedString != other.annotatedString) return false
        // Text is compared by characters, so two instances that wrap different CharSequence types
        // with equal contents and equal ranges are equal.
        if (!contentEquals(charSequence = other.text)) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing the String form keeps the hash consistent with the character-based comparison in
        // equals.
        var result = text.toString().hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + (composition?.hashCode() ?: 0)
        result = 31 * result + (annotatedString?.hashCode() ?: 0)
        return result
    }
}
