package app.card

/** Sealed card model — every content kind is one variant. */
sealed class DashboardCard { abstract val kind: CardKind }
