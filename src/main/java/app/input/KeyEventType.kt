/*
 * Defines an inline Int-backed key event kind with three fixed instances; toString maps the
 * wrapped value back to its name and prints "Invalid" for any other value.
 */
package app.input

@JvmInline
value class KeyEventType private constructor(private val value: Int) {
    companion object {

        val Unknown = KeyEventType(0)

        val KeyUp = KeyEventType(1)

        val KeyDown = KeyEventType(2)
    }

    public override fun toString(): String {
        return this.toStringImp(this.value)
    }

    private fun toStringImp(value: Int): String {
        return when (value) {
            KeyUp.value -> "KeyUp"
            KeyDown.value -> "KeyDown"
            Unknown.value -> "Unknown"
            else -> "Invalid"
        }
    }
}
