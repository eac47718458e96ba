package text.field.input

/**
 * Int-backed value with two predefined instances.
 */
@JvmInline
value class TextFieldConstants private constructor(private val value: Int) {
    /**
     * The constructor is private, so these two are the only instances; equality compares the
     * wrapped Int.
     */
    companion object {
        val firstValue = TextFieldConstants(0)
        val secondValue = TextFieldConstants(1)
    }
}
