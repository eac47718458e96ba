package app.scheduling

/** The attributes of a task that the user can set by hand, and so lock against parsed values. */
enum class NoteAttrKind {
    DATE,
    TIME,
    DURATION,
    PRIORITY,
    REMINDERS,
    CHECKLIST,
    RECURRENCE
}
