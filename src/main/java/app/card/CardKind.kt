package app.card

/** The kind of a share card; each DashboardCard subclass fixes its own. */
enum class CardKind { HABIT_GRID, METRO_MAP, PROJECT_JOURNEY, RHYTHM, WEEK_BARCODE }
