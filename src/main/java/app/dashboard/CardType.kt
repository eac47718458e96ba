package app.dashboard

/** The kind of a dashboard share card; each Card subclass fixes its own. */
enum class CardType { HABIT_GRID, METRO_MAP, PROJECT_JOURNEY, RHYTHM, WEEK_BARCODE }
