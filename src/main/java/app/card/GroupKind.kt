package app.card

/** A group named after a project or tag, the calendar-events group, or the catch-all "other". */
enum class GroupKind { NAMED, CALENDAR, OTHER }
