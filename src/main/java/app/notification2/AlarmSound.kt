package app.notification2

/**
 * Sounds a reminder channel can play; id is what the settings store, label what the picker shows.
 */
enum class AlarmSound(val id: Int, val label: String) {
    SIMPLE(1, "Simple"),
    HIGH_INTENSITY(2, "High intensity"),
    AMBIENT(3, "Ambient"),
    BELL(4, "Bell"),
    CHIME(5, "Chime"),
    JINGLE(6, "Jingle"),
    DROP(7, "Drop"),
    PIN_DROP(8, "Pin drop")
}
