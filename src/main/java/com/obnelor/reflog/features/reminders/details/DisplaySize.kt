package com.obnelor.reflog.features.reminders.details

/** How SelectDaysContainer labels its days: a narrow letter (SMALL) or the short name (MEDIUM). */
enum class DisplaySize {
    SMALL,
    MEDIUM
}
