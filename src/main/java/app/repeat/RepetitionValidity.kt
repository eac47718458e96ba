/*
 * Holds a repetition check result: valid flag plus reason text.
 */
package app.repeat

data class RepetitionValidity(
        val valid: Boolean,
        val message: String = ""
)
