/*
 * Turns free-form task input into a ParsedTaskInput through a fixed chain of extractors:
 * reminders, priority, one project, tags, a duration, then date and time. Each stage reads the
 * text left by the stage before it. After each hit, the matched text is cut out, a Highlight is
 * recorded and a RemovedSpan is appended. The shared removedSpans list lets each later stage map
 * positions in the shrunken text back through TextOffsetAdjuster, so the order of stages and of
 * appends matters. The text that survives, with its whitespace collapsed, becomes the title.
 */
package app.nlp

import com.obnelor.reflog.domain.nlp.datetime.DateTimeParser2
import com.obnelor.reflog.domain.nlp.datetime.RemovedSpan
import com.obnelor.reflog.domain.nlp.datetime.TextOffsetAdjuster

class NlpParser {

    /**
     * Holds the last locale the parsers were built for; it is null until the first parse call.
     */
    private var locale: Language? = null
    /**
     * These three parsers are assigned only in updateLocale, so any parsing must go through parse,
     * which calls updateLocale first.
     */
    private lateinit var dateTimeParser: DateTimeParser2
    private lateinit var reminderParser: ReminderParser
    private lateinit var durationParser: DurationParser
    /**
     * Built once, because unlike the other parsers it takes no locale.
     */
    private val priorityParser = PriorityParser()

    companion object {
        // The quoted form allows spaces in names, so #"Home Work" captures Home Work. The plain
        // form stops at the first character that is not a letter, digit or underscore.
        private val defaultQuotedProjectRegex = Regex("#\"([^\"]+)\"")
        private val defaultProjectRegex = Regex("#([\\p{L}\\p{N}_]+)")

        val quotedProjectRegex: Regex
            get() = defaultQuotedProjectRegex

        val projectRegex: Regex
            get() = defaultProjectRegex

        // Returns the earliest project reference of either form. The two patterns cannot start at
        // the same index, because one needs a quote after # and the other a letter, digit or
        // underscore, so the strict comparison never has to break a tie.
        fun findFirstMatch(text: String): MatchResult? {
            val quotedMatch = quotedProjectRegex.find(text)
            val plainMatch = projectRegex.find(text)

            if (quotedMatch != null && plainMatch != null) {
                return if (quotedMatch.range.first < plainMatch.range.first) quotedMatch else plainMatch
            }

            return quotedMatch ?: plainMatch
        }

        // Produces text that the project regexes read back as a single name: Inbox becomes #Inbox
        // and Home Work becomes #"Home Work". An empty title fails the plain pattern and is
        // quoted.
        fun wrapProjectTitle(title: String): String {
            return if (!Regex("[\\p{L}\\p{N}_]+").matches(title)) "#\"$title\"" else "#$title"
        }
    }

    /**
     * These are the same pattern objects as in the companion, so parseProject picks matches the
     * same way findFirstMatch does.
     */
    private val quotedProjectRegex = defaultQuotedProjectRegex
    private val projectRegex = defaultProjectRegex
    private val quotedTagRegex = Regex("@\"([^\"]+)\"")
    private val tagRegex = Regex("@([\\p{L}\\p{N}_]+)")

    /**
     * Rebuilds the locale-bound parsers only when the locale changes, so repeated calls with one
     * locale reuse the same instances.
     */
    private fun updateLocale(newLocale: Language) {
        if (locale != newLocale) {
            dateTimeParser = DateTimeParser2(newLocale)
            reminderParser = ReminderParser(newLocale)
            durationParser = DurationParser(newLocale)
            locale = newLocale
        }
    }

    fun parse(input: String, context: NlpContext): ParsedTaskInput {
        updateLocale(context.locale)

        val removedSpans = mutableListOf<RemovedSpan>()
        val highlights = mutableListOf<Highlight>()
        // This is a fallback title; it is overwritten at the end with the cleaned remainder.
        var result = ParsedTaskInput(title = input.trim())
        var remainingInput = input

        // Reminders run first, on the untouched input, so their highlight offsets are recorded as
        // removed spans without any adjustment.
        val reminderParseResult = reminderParser.parse(remainingInput, context.referenceDate)
        if (reminderParseResult.reminders.isNotEmpty()) {
            remainingInput = reminderParseResult.cleanedText
            result = result.copy(
                reminders = reminderParseResult.reminders,
                totalRemindersDetected = reminderParseResult.totalRemindersDetected
            )
            highlights.addAll(reminderParseResult.highlights)
            for (highlight in reminderParseResult.highlights) {
                removedSpans.add(RemovedSpan(highlight.start, highlight.text.length))
            }
        }

        // Priority is matched in text that may already lack reminder phrases, so its start is
        // mapped back through the earlier removals before use. Its span is appended so that later
        // stages account for it.
        val priorityParseResult = priorityParser.parse(remainingInput)
        val priorityRange = priorityParseResult.matchRange
        val priorityText = priorityParseResult.matchedText
        if (priorityRange != null && priorityText != null) {
            val adjustedStart = TextOffsetAdjuster.adjustOffset(priorityRange.first, removedSpans)
            highlights.add(
                Highlight(
                    start = adjustedStart,
                    end = adjustedStart + priorityText.length,
                    type = HighlightType.PRIORITY,
                    text = priorityText
                )
            )
            removedSpans.add(RemovedSpan(adjustedStart, priorityText.length))
            remainingInput = priorityParseResult.cleanedInput
            result = result.copy(priority = priorityParseResult.priority)
        }

        // The project and tag helpers return their own spans instead of changing the list, and
        // parse appends those spans only when the stage succeeds.
        val projectParseResult = parseProject(remainingInput, context, removedSpans)
        if (projectParseResult != null) {
            remainingInput = projectParseResult.cleanedText
            result = result.copy(projectId = projectParseResult.projectId)
            highlights.addAll(projectParseResult.highlights)
            removedSpans.addAll(projectParseResult.removedSpans)
        }

        val tagParseResult = parseTags(remainingInput, context, removedSpans)
        if (tagParseResult != null) {
            remainingInput = tagParseResult.cleanedText
            result = result.copy(parsedTags = tagParseResult.parsedTags)
            highlights.addAll(tagParseResult.highlights)
            removedSpans.addAll(tagParseResult.removedSpans)
        }

        // Follows the same pattern as priority: map the match start back through earlier removals,
        // highlight it, record the span and keep the parser's cleaned text.
        val durationParseResult = durationParser.parse(remainingInput)
        if (durationParseResult != null) {
            val duration = durationParseResult.matchedText
            val range = durationParseResult.matchRange
            val adjustedStart = TextOffsetAdjuster.adjustOffset(range.first, removedSpans)
            highlights.add(
                Highlight(
                    start = adjustedStart,
                    end = adjustedStart + duration.length,
                    type = HighlightType.DURATION,
                    text = duration
                )
            )
            removedSpans.add(RemovedSpan(adjustedStart, duration.length))
            remainingInput = durationParseResult.cleanedInput
            result = result.copy(durationSeconds = durationParseResult.durationSeconds)
        }

        val dateTimeParseResult = dateTimeParser.parse(remainingInput, context.referenceDate)
        if (dateTimeParseResult != null) {
            // The date and time spans both index the same remainingInput, so both are adjusted
            // against this snapshot. This keeps the date span just added out of the time span's
            // adjustment.
            val removedSpansBeforeDateTime = removedSpans.toList()
            val dateSpan = dateTimeParseResult.dateSpan
            val timeSpan = dateTimeParseResult.timeSpan

            dateSpan?.let {
                val adjustedStart = TextOffsetAdjuster.adjustOffset(it.first, removedSpansBeforeDateTime)
                val spanText = remainingInput.substring(it)
                highlights.add(
                    Highlight(
                        start = adjustedStart,
                        end = adjustedStart + spanText.length,
                        type = HighlightType.DATE,
                        text = spanText
                    )
                )
                removedSpans.add(RemovedSpan(adjustedStart, spanText.length))
            }

            timeSpan?.let {
                val adjustedStart = TextOffsetAdjuster.adjustOffset(it.first, removedSpansBeforeDateTime)
                val spanText = remainingInput.substring(it)
                highlights.add(
                    Highlight(
                        start = adjustedStart,
                        end = adjustedStart + spanText.length,
                        type = HighlightType.TIME,
                        text = spanText
                    )
                )
                removedSpans.add(RemovedSpan(adjustedStart, spanText.length))
            }

            // Cuts the later span first so the earlier span's indices stay valid. For "call mom
            // tomorrow 5pm", with a date span 9..16 and a time span 18..20, the time is removed
            // first.
            for (span in listOfNotNull(dateSpan, timeSpan).sortedWith(DescendingStartComparator())) {
                remainingInput = remainingInput.removeRange(span)
            }

            // When the caller supplied preselectedDate and the text held only a time, date stays
            // null. An explicit date in the text, or no preselection, takes the parsed date. Time
            // is always taken from the result.
            result = result.copy(
                date = if (dateSpan != null || context.preselectedDate == null) dateTimeParseResult.date else null,
                time = dateTimeParseResult.time
            )
        }

        // Removing phrases leaves gaps such as double spaces, so runs of whitespace collapse to
        // one space before trimming.
        remainingInput = remainingInput.replace("\\s+".toRegex(), " ").trim()
        return result.copy(title = remainingInput, highlights = highlights)
    }

    /**
     * Only the earliest reference is considered. If its name matches no entry in
     * availableProjects, compared case-insensitively, null is returned and parse keeps its text
     * unchanged.
     */
    private fun parseProject(
        input: String,
        context: NlpContext,
        removedSpans: MutableList<RemovedSpan>
    ): ProjectParseResult? {
        val quotedMatch = quotedProjectRegex.find(input)
        val plainMatch = projectRegex.find(input)
        val match = when {
            quotedMatch != null && plainMatch != null -> {
                if (quotedMatch.range.first < plainMatch.range.first) quotedMatch else plainMatch
            }
            quotedMatch != null -> quotedMatch
            plainMatch != null -> plainMatch
            else -> return null
        }

        val projectName = match.groupValues[1]
        val project = context.availableProjects.firstOrNull { name ->
            name.name.equals(projectName, ignoreCase = true)
        } ?: return null

        // match.range indexes input, which is the text after reminders and priority were cut, so
        // the start is mapped through the spans removed so far.
        val adjustedStart = TextOffsetAdjuster.adjustOffset(match.range.first, removedSpans)
        val highlight = Highlight(
            start = adjustedStart,
            end = adjustedStart + match.value.length,
            type = HighlightType.PROJECT,
            text = match.value,
            matchedId = project.id
        )
        val projectRemovedSpan = RemovedSpan(adjustedStart, match.value.length)
        val cleanedText = input.removeRange(match.range).toString()
        return ProjectParseResult(cleanedText, project.id, listOf(highlight), listOf(projectRemovedSpan))
    }

    /**
     * Collects every quoted and plain tag reference, accepts those naming a known tag, and then
     * removes all accepted ones at once. Returns null when none matched, so parse leaves its text
     * as it is.
     */
    private fun parseTags(input: String, context: NlpContext, removedSpans: MutableList<RemovedSpan>): TagParseResult? {
        var remainingInput = input
        val tags = mutableListOf<ParsedTag>()
        val highlights = mutableListOf<Highlight>()
        val removedSpansToAdd = mutableListOf<RemovedSpan>()
        val matchesToRemove = mutableSetOf<IntRange>()
        val allMatches = mutableListOf<MatchResult>()

        allMatches.addAll(quotedTagRegex.findAll(input))
        allMatches.addAll(tagRegex.findAll(input))
        // Sorting by start lets an accepted quoted tag claim its range before any plain match
        // inside it, such as the @b in @"a @b".
        val sortedMatches = allMatches.sortedWith(MatchStartComparator())

        for (match in sortedMatches) {
            // Only accepted matches block later ones; an unknown name leaves its range free.
            if (matchesToRemove.any { it.intersect(match.range).isNotEmpty() }) {
                continue
            }

            val tagName = match.groupValues[1]
            val tag = context.tags.firstOrNull { it.name.equals(tagName, ignoreCase = true) }
            if (tag != null) {
                // All matches index the same input, so each is adjusted only against spans from
                // earlier stages and not against tags accepted in this loop.
                val adjustedStart = TextOffsetAdjuster.adjustOffset(match.range.first, removedSpans)
                val highlight = Highlight(
                    start = adjustedStart,
                    end = adjustedStart + match.value.length,
                    type = HighlightType.TAG,
                    text = match.value,
                    matchedId = tag.id
                )
                highlights.add(highlight)
                val parsedTag = ParsedTag(
                    id = tag.id,
                    text = match.value,
                    start = adjustedStart,
                    end = adjustedStart + match.value.length
                )
                // A tag mentioned twice yields two ParsedTag entries with the same id.
                tags.add(parsedTag)
                removedSpansToAdd.add(RemovedSpan(adjustedStart, match.value.length))
                matchesToRemove.add(match.range)
            }
        }

        // Removing from the highest start downward keeps the ranges of earlier matches valid while
        // the string shrinks.
        for (match in sortedMatches.filter { it.range in matchesToRemove }.sortedWith(DescendingMatchStartComparator())) {
            remainingInput = remainingInput.removeRange(match.range).toString()
        }

        return if (tags.isEmpty()) {
            null
        } else {
            TagParseResult(remainingInput, tags, highlights, removedSpansToAdd)
        }
    }

    private data class ProjectParseResult(
        val cleanedText: String,
        val projectId: String?,
        val highlights: List<Highlight>,
        val removedSpans: List<RemovedSpan>
    )

    private data class TagParseResult(
        val cleanedText: String,
        val parsedTags: List<ParsedTag>,
        val highlights: List<Highlight>,
        val removedSpans: List<RemovedSpan>
    )

    /**
     * Orders matches by ascending start index.
     */
    private class MatchStartComparator : Comparator<MatchResult> {
        override fun compare(o: MatchResult, o1: MatchResult): Int {
            return compareValues(o.range.first, o1.range.first)
        }
    }

    /**
     * Swapping the arguments gives descending start order.
     */
    private class DescendingMatchStartComparator : Comparator<MatchResult> {
        override fun compare(o: MatchResult, o1: MatchResult): Int {
            return compareValues(o1.range.first, o.range.first)
        }
    }

    /**
     * Gives the same descending order for plain ranges; parse uses it for the date and time spans.
     */
    private class DescendingStartComparator : Comparator<IntRange> {
        override fun compare(o: IntRange, o1: IntRange): Int {
            return compareValues(o1.first, o.first)
        }
    }
}
