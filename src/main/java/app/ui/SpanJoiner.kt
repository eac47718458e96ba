package app.ui

import android.text.SpannableStringBuilder

/**
 * Builds a [SpannableStringBuilder] by appending [CharSequence] segments separated by
 * a delimiter. Unlike [String.join], this preserves spans (e.g.
 * [android.text.style.ForegroundColorSpan], [android.text.style.StrikethroughSpan],
 * [android.text.style.BackgroundColorSpan]) on each segment.
 *
 * Usage:
 * ```
 * val result = SpanJoiner(", ")
 *     .append(coloredSegment)
 *     .append(anotherSegment)
 *     .getResult()
 * ```
 *
 * @param delimiter the separator placed between appended segments
 */
class SpanJoiner(private val delimiter: CharSequence) {
    /**
     * getResult hands out this same builder, so later appends also show up in results returned
     * earlier.
     */
    private val _result = SpannableStringBuilder()
    /**
     * This is false until the first append, so no leading delimiter is added. An empty segment
     * still counts: appending "a", "", "b" with ", " gives "a, , b".
     */
    private var needsDelimiter = false

    /**
     * Appends [text] to the builder, inserting the delimiter before it if this is not the
     * first segment.
     *
     * @return this [SpanJoiner] for fluent chaining
     */
    fun append(text: CharSequence): SpanJoiner {
        if (needsDelimiter) _result.append(delimiter)
        _result.append(text)
        needsDelimiter = true
        return this
    }

    /**
     * The accumulated [SpannableStringBuilder] containing all appended segments. The
     * returned builder is mutable.
     */
    fun getResult(): SpannableStringBuilder = _result
}
