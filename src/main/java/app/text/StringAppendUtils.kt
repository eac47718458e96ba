/*
 * Appends every vararg value in order and returns the same builder so calls can chain.
 */
package app.text

fun StringBuilder.appendStrings(vararg value: String): StringBuilder {
    value.forEach {
        append(it)
    }
    return this
}

fun StringBuilder.appendAny(vararg value: Any?): StringBuilder {
    value.forEach {
        append(it)
    }
    return this
}
