package app.ui

import android.content.Context
import android.text.Html
import android.widget.TextView

/**
 * Check mark character.
 */
const val CHECK_MARK = "\u2713"

/**
 * Resolves this [UiText] to a [CharSequence] using the provided [Context].
 *
 * @param context the Android context used to resolve string resources via [Context.getText]
 * @return resolved character sequence
 */
fun UiText.toCharSequence(context: Context): CharSequence = context.resolveText(this)

/**
 * Resolves this [UiText] to a plain [String] using the provided [Context].
 *
 * @param context the Android context used to resolve string resources via [Context.getString]
 * @return resolved string
 */
fun UiText.toStringValue(context: Context): String = context.resolveString(this)

/**
 * Resolves any [UiText] variant to a [CharSequence]:
 * - [UiText.TextStr] — returns the underlying text
 * - [UiText.TextRes] — string resource via [Context.getText] (span-preserving)
 * - [UiText.TextResWithArg1] — formatted string resource with one argument
 * - [UiText.TextResWithArg2] — formatted string resource with two arguments
 */
fun Context.resolveText(text: UiText): CharSequence =
    when (text) {
        is UiText.TextStr -> text.text
        is UiText.TextRes -> getText(text.id)
        is UiText.TextResWithArg1 -> getString(text.id, text.arg1)
        is UiText.TextResWithArg2 -> getString(text.id, text.arg1, text.arg2)
    }

/**
 * Resolves any [UiText] variant to a plain [String]:
 * - [UiText.TextStr] — returns the underlying text (converted to String)
 * - [UiText.TextRes] — string resource via [Context.getString]
 * - [UiText.TextResWithArg1] — formatted string resource with one argument
 * - [UiText.TextResWithArg2] — formatted string resource with two arguments
 */
fun Context.resolveString(text: UiText): String =
    when (text) {
        is UiText.TextStr -> text.text.toString()
        is UiText.TextRes -> getString(text.id)
        is UiText.TextResWithArg1 -> getString(text.id, text.arg1)
        is UiText.TextResWithArg2 -> getString(text.id, text.arg1, text.arg2)
    }

/**
 * Wraps a string resource ID in a [UiText.TextRes].
 */
fun toUiText(id: Int): UiText = UiText.TextRes(id)

/**
 * Wraps a string resource ID and one format argument in a [UiText.TextResWithArg1].
 */
fun toUiText(
    id: Int,
    arg1: Any,
): UiText = UiText.TextResWithArg1(id, arg1)

/**
 * Wraps a string resource ID and two format arguments in a [UiText.TextResWithArg2].
 */
fun toUiText(
    id: Int,
    arg1: Any,
    arg2: Any,
): UiText = UiText.TextResWithArg2(id, arg1, arg2)

/**
 * Wraps [text] in a [UiText.TextStr].
 *
 * @return a [UiText.TextStr] wrapping the text
 */
fun toUiText(text: CharSequence): UiText = UiText.TextStr(text)

/**
 * Returns `null` if this string is empty, otherwise returns the string itself.
 *
 * @return the string, or `null` if it is empty
 */
fun String.nullIfEmpty(): String? = if (isEmpty()) null else this

/**
 * Returns an empty string if this string is `null`, otherwise returns the string itself.
 */
fun String?.emptyIfNull(): String = this ?: ""

/**
 * Converts this [String] from HTML markup to styled text.
 * Uses [android.text.Html.fromHtml] with [android.text.Html.FROM_HTML_MODE_COMPACT]
 * to parse inline HTML tags (e.g. `<b>`, `<i>`, `<u>`) into spans.
 *
 * @return the [CharSequence] containing the parsed HTML formatting
 */
fun String.fromHtml(): CharSequence = Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)

/**
 * Extracts the content of the first `{block}...{end_block}` section from this string.
 * Returns `null` if no matching tags are found.
 */
fun String.extractTaggedBlock(block: String): String? {
    // The lazy `.+?` stops at the first end tag and needs at least one character. Also, `.` does
    // not match newlines. So "x{b}1{end_b}{b}2{end_b}" yields "1", while "{b}{end_b}" and blocks
    // that span lines are not found.
    val regex = Regex("""\{$block\}(.+?)\{end_$block\}""")
    return regex.find(this)?.groupValues?.get(1)
}

/**
 * Passes the inner content of the first `{block}...{end_block}` section to [replace] and
 * substitutes its result for every such section in this string.
 * Returns the original string unchanged if no complete section is found.
 */
fun String.replaceTaggedBlock(
    block: String,
    replace: (inner: String) -> String,
): String {
    val regex = Regex("""\{$block\}(.+?)\{end_$block\}""")
    // Only the first section's inner text is passed to replace.
    val inner = regex.find(this)?.groupValues?.get(1) ?: return this
    val replacement = replace(inner)
    // Every complete section is replaced by the same result derived from the first one. For
    // example, "{b}1{end_b}-{b}2{end_b}" with replace = { it + "!" } gives "1!-1!".
    return Regex("""\{$block\}.+?\{end_$block\}""").replace(this, replacement)
}

/**
 * Repeatedly applies [replaceTaggedBlock] until no more instances of the block exist.
 * Safety limit of [maxRepetitions] prevents infinite loops from malformed or
 * self-referential tags.
 */
fun String.replaceTaggedBlockRepeatedly(
    block: String,
    maxRepetitions: Int = 5,
    replace: (inner: String) -> String,
): String {
    var result = this
    var guard = 0
    // The guard check passes while guard <= maxRepetitions, so at most maxRepetitions + 1 passes
    // run. With the default, that is 6. More passes are needed only when replace emits new tagged
    // sections.
    while (result.extractTaggedBlock(block) != null && guard <= maxRepetitions) {
        result = result.replaceTaggedBlock(block, replace)
        guard++
    }
    // If the limit was reached, tagged sections can still remain in the result.
    return result
}

/**
 * Sets the text of this [TextView] from a [UiText], resolving string resources using
 * this View's [Context].
 */
fun TextView.setText(text: UiText) {
    // resolveString returns a String, so spans from a TextStr or a styled resource are dropped
    // here.
    this.text = this.context.resolveString(text)
}

/**
 * Static entry points to the UiText helpers above, under the names their callers use.
 */
object TextResources {
    @JvmStatic
    fun fromResId(id: Int): UiText = toUiText(id)

    fun fromResource(id: Int): UiText = toUiText(id)

    fun fromResWithArg(id: Int, arg: Any): UiText = toUiText(id, arg)

    @JvmStatic
    fun fromText(text: CharSequence): UiText = toUiText(text)

    fun nullIfEmpty(value: String?): String? = value?.nullIfEmpty()

    fun resolveString(context: Context, text: UiText): String = context.resolveString(text)

    fun toStringValue(text: UiText, context: Context): String = text.toStringValue(context)

    fun setText(view: TextView, text: UiText) = view.setText(text)

    fun resolveText(context: Context, text: UiText): CharSequence = context.resolveText(text)

    fun nullIfBlank(value: String?): String? = value?.takeIf { it.isNotBlank() }
}

fun fromResId(id: Int): UiText = toUiText(id)

fun fromText(text: CharSequence): UiText = toUiText(text)
