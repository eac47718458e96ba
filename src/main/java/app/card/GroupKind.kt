package app.card

/** The kind of a card group, written once in app.dashboard. */
typealias GroupKind = app.dashboard.GroupKind
