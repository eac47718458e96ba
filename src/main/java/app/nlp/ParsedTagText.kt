package app.nlp

/**
 * Returns the text with this tag's range removed, trimming leftover whitespace.
 */
fun String.removeTagFrom(tag: ParsedTag): String =
    if (tag.start >= 0 && tag.end <= this.length) {
        // This is a single pass, so three spaces become two, not one.
        removeRange(tag.start, tag.end).replace("  ", " ").trim()
    } else {
        this
    }
