package app.prefs

import org.threeten.bp.ZonedDateTime

interface KeyValueStore {
    fun putLong(key: String, value: Long)
    fun putDouble(key: String, value: Double)
    fun getDouble(key: String): Double

    // A stored value of 0 counts as never set, so it is always expired
    fun isExpired(key: String, seconds: Int): Boolean {
        val t = getDouble(key)
        // Compared strictly, so a value exactly `seconds` old is not yet expired.
        return t == 0.0 || (ZonedDateTime.now().toEpochSecond() - t > seconds)
    }

    fun remove(key: String)
}
