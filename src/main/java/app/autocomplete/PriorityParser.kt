/*
 * Finds the first p1 to p4 token in the text, ignoring case, and returns the matching priority,
 * the input with that token removed, and where the token was.
 */
package app.autocomplete

import priority.Priority

class PriorityParser {
    /**
     * The word boundaries on both sides mean "hp2" and "p23" do not match, while "P3 buy milk"
     * does.
     */
    private val priorityPattern = """\bp([1-4])\b""".toRegex(RegexOption.IGNORE_CASE)
    
    private val priorityByDigit = mapOf(
        "1" to Priority.URGENT,
        "2" to Priority.HIGH,
        "3" to Priority.MEDIUM,
        "4" to Priority.LOW
    )
    
    fun parse( input: String): PriorityParseResult {
        val match = priorityPattern.find(input)
        if (match == null) {
            return PriorityParseResult(priority = Priority.UNPRIORITZED, cleanedInput = input)
        }
        
        val digit = match.groupValues[1]
        val priority = priorityByDigit[digit] ?: Priority.UNPRIORITZED
        // Remove the matched priority token from the input
        val cleanedInput = input.removeRange( match.range).toString()
        
        return PriorityParseResult(
            priority = priority,
            cleanedInput = cleanedInput,
            matchRange = match.range,
            matchedText = match.value
        )
    }
    
    data class PriorityParseResult(
        val priority: Priority,
        val cleanedInput: String,
        val matchRange: IntRange? = null,
        val matchedText: String? = null
    )
}
