/*
 * Cuts a tag's span from the text, collapsing double spaces and trimming.
 */
package app.autocomplete

fun String.removeTagText( tag: ParsedTag): String {
    if (tag.start < 0 || tag.end > this.length) return this
    return this.removeRange( tag.start, tag.end).replace( "  ", " ").trim()
}
