/*
 * Pulls a unit label such as "kg" out of a value string like "12 kg", using the text around the
 * first run of digits, commas and dots.
 */
package com.obnelor.reflog.utils

object UnitExtractor {
    /**
     * Both groups may be empty, so a bare "12" yields null.
     */
    private val PATTERN = Regex("(\\D*)[\\d,.]+(\\D*)")

    // Returns the text after the number, or else the text before it.
    fun extractUnit(input: String): String? {
        val result = PATTERN.find(input) ?: return null
        val groups = result.groupValues

        if (groups.size != 3) {
            return null
        }
        val post = groups[2].trim()
        if (!post.isBlank()) {
            return post
        }
        val pre = groups[1].trim()
        if (!pre.isBlank()) {
            return pre
        }

        return null
    }
}
