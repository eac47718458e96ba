package com.obnelor.reflog.features.note.shared

/** The quick choices of the date selection sheet. */
enum class DateSelection {
    TODAY,
    TOMORROW,
    NEXT_WEEK,
    CUSTOM,
    NO_DATE,
}
