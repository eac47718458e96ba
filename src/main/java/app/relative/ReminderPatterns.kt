/*
 * Renders reminders back into their textual pattern form.
 */
package app.relative

fun RelativeReminder.toPattern(): String {
    return "${relation.patternKey}${minutes}m"
}

/**
 * Reminders with equal patterns collapse into one entry.
 */
fun Collection<RelativeReminder>.toPatterns(): Set<String> = map { it.toPattern() }.toSet()
