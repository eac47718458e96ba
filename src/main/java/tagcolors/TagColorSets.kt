package tagcolors

import app.dashboard.DefaultPalette

/** Tag colours as "#RRGGBB" strings, in sets drawn from the app's default palette. */
object TagColorSets {
    private fun hex(colors: List<Long>): List<String> = colors.map { "#%06X".format(it and 0xFFFFFF) }

    fun primary(): List<String> = hex(DefaultPalette.colors().take(4))

    fun secondary(): List<String> = hex(DefaultPalette.colors().drop(4))

    fun accent(): List<String> = hex(DefaultPalette.colors())
}
