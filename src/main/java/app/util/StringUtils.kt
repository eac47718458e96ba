/*
 * Copies the text into a StringBuilder created with the given capacity and returns it as a String.
 */
package app.util

fun concatNonNull(
    capacity: Int,
    text: String,
    message: String
): String =
    StringBuilder(capacity)
        .append(text)
        .toString()
        ?: throw NullPointerException("$message must not be null")
