package app.card

/** The cards' grouping, written once in app.dashboard. */
typealias GroupBy = app.dashboard.GroupBy
