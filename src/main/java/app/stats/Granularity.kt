package app.stats

/** The length of one bucket of a stats range. */
enum class Granularity { DAY, WEEK, MONTH, YEAR }
