package app.nlp

import priority.Priority

/**
 * Handles priority parsing for the NLP system
 */
class PriorityParser {
    /**
     * Word boundaries stop matches inside "top1" or "p12", and p0 or p5 never match, while "P2"
     * does.
     */
    private val priorityPattern = Regex("\\bp([1-4])\\b", RegexOption.IGNORE_CASE)
    
    /**
     * Lookup table for converting priority digit to Priority enum
     * p1 = URGENT, p2 = HIGH, p3 = MEDIUM, p4 = LOW
     */
    private val priorityByDigit = mapOf(
        "1" to Priority.URGENT,
        "2" to Priority.HIGH,
        "3" to Priority.MEDIUM,
        "4" to Priority.LOW
    )
    
    /**
     * Parse priority from input text
     * @param input The text to parse priority from
     * @return PriorityParseResult with parsed priority, and remaining text
     */
    fun parse(input: String): PriorityParseResult {
        // Only the first token counts, so "p1 p3" yields URGENT and keeps "p3" in the text.
        val matchResult = priorityPattern.find(input)
            ?: return PriorityParseResult(Priority.UNPRIORITZED, input)
        
        val pValue = matchResult.groupValues[1]
        val priority = priorityByDigit[pValue] ?: Priority.UNPRIORITZED
        
        // Remove the matched token from the original text
        val remainingInput = input.removeRange(matchResult.range)
        
        return PriorityParseResult(
            priority,
            remainingInput,
            matchResult.range,
            matchResult.value
        )
    }
    
    /**
     * The matchRange and matchedText values are null only when no token was found.
     */
    data class PriorityParseResult(
        val priority: Priority,
        val cleanedInput: String,
        val matchRange: IntRange? = null,
        val matchedText: String? = null
    )

}
