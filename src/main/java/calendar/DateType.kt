package calendar

/** How a date cell of the month calendar is shown. */
enum class DateType {
    REGULAR,
    OTHER_MONTH,
    NOT_SELECTABLE,
    EMPTY,
}
