package trial

/**
 * Where free-trial start and end times are kept, as epoch seconds under string keys.
 */
interface FreeTrialRegister {
    fun getLong(key: String, default: Long): Long
    fun putLong(key: String, value: Long)
}
