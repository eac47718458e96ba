package app.notes

/**
 * How long ago a note was due, as NoteGrouper buckets it. [days] is the bucket's exclusive upper
 * bound in days (a note due 10 days ago falls in WEEK_1, whose bound is 14); the buckets sort by
 * it, and YEAR_1 has no bound.
 */
enum class AgeBucket(val days: Int) {
    LAST_7_DAYS(7),
    WEEK_1(14),
    WEEK_2(21),
    WEEK_3(28),
    WEEK_4(30),
    MONTH_1(60),
    MONTH_2(90),
    MONTH_3(120),
    MONTH_4(150),
    MONTH_5(180),
    MONTH_6(210),
    MONTH_7(240),
    MONTH_8(270),
    MONTH_9(300),
    MONTH_10(330),
    MONTH_11(360),
    MONTH_12(365),
    YEAR_1(Int.MAX_VALUE)
}
