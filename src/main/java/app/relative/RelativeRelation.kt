package app.relative

/**
 * Where a relative reminder counts from: BEFORE takes its minutes back from the due time, and
 * ON_THE_DAY takes them as a time of day on the due date. patternKey is the letter that starts the
 * stored pattern, as in "r30m" or "a540m".
 */
enum class RelativeRelation(val patternKey: String) {
    BEFORE("r"),
    ON_THE_DAY("a")
}
