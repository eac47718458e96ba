package app.dashboard

/** The eight colors that ids are hashed onto when no project or tag color applies. */
object DefaultPalette {
    fun colors(): List<Long> = listOf(
        0xFF3C8DFF, 0xFFFF6347, 0xFF16A06A, 0xFFFFB020,
        0xFF8E5CF7, 0xFF00A3BF, 0xFFE0529C, 0xFF7A8B99,
    )
}
