package app.notification2

/**
 * Task start tones; id is what the settings store.
 */
enum class ToneType(val id: Int) {
    PING(1), FLICK(2), OPENING(3), DOORBELL(4), HERO1(5), HERO2(6), HERO3(7), HERO4(8), MALLET(9)
}
