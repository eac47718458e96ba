/*
 * Turns free-form task text into a ParsedTaskInput by running stages in a fixed order: reminders,
 * priority, project, tags, duration, then date and time. Each stage reads the text left by the
 * stage before, cuts out what it recognised and records a highlight. removedSpans collects those
 * cuts so that later highlight starts can be passed through adjustIndex, because cleanedInput is
 * shorter than the input. Whatever text remains becomes the title. The locale-bound parsers are
 * cached per instance and rebuilt when the locale changes, so an instance keeps mutable state
 * between calls.
 */
package app.autocomplete

import com.obnelor.reflog.domain.nlp.datetime.LocaleDateTimeParser
import com.obnelor.reflog.domain.nlp.datetime.RemovedSpan
import com.obnelor.reflog.domain.nlp.datetime.adjustIndex

/**
 * Rules-based NLP parser for task input.
 * Extracts date, time, reminders, priority, project, tags from natural language.
 */
class NlpParser {

    /**
     * Holds the last locale the parsers were built for. It is null until the first parse, so the
     * first initParsers call always builds them.
     */
    private var locale: AppLanguage? = null
    /**
     * These are set only by initParsers, so parse must call it before using any of these lateinit
     * parsers.
     */
    private lateinit var dateTimeParser: LocaleDateTimeParser
    private lateinit var reminderParser: ReminderParser
    private lateinit var durationParser: DurationParser
    /**
     * Built once without a locale and never rebuilt by initParsers.
     */
    private val priorityParser = PriorityParser()

    /**
     * Rebuilds the three locale-bound parsers only when the locale differs from the cached one.
     * Repeated calls with the same locale keep the existing instances.
     */
    private fun initParsers(newLocale: AppLanguage) {
        if (locale != newLocale) {
            dateTimeParser = LocaleDateTimeParser(newLocale)
            reminderParser = ReminderParser(newLocale)
            durationParser = DurationParser(newLocale)
            locale = newLocale
        }
    }

    /**
     * Project-token regexes shared by all instances, plus helpers that let other code find and
     * produce project tokens in the same syntax.
     */
    companion object Patterns {
        /**
         * The quoted form allows spaces: #"Home Office" captures Home Office. The capture cannot
         * contain a quote.
         */
        private val quotedProjectPattern = Regex("#\"([^\"]+)\"")

        /**
         * The plain form stops at the first character that is not a letter, digit or underscore,
         * so #work-list captures only work.
         */
        private val projectPattern = Regex("#([\\p{L}\\p{N}_]+)")

        /**
         * Returns whichever form starts first, or null if neither occurs. A quoted and a plain
         * match cannot share a start, because the character after # is either a quote or a word
         * character.
         */
        fun findEarliestMatch(text: String): MatchResult? {
            val quotedMatch = quotedProjectPattern.find(text)
            val plainMatch = projectPattern.find(text)
            return when {
                quotedMatch != null && plainMatch != null -> {
                    if (quotedMatch.range.first < plainMatch.range.first) quotedMatch else plainMatch
                }
                quotedMatch != null -> quotedMatch
                else -> plainMatch
            }
        }

        fun getQuotedProjectPattern(): Regex = quotedProjectPattern

        fun getProjectPattern(): Regex = projectPattern

        /**
         * Emits the quoted form only when the title contains a space, so that the token matches
         * back: "Home Office" gives #"Home Office" and "Work" gives #Work.
         */
        fun buildProjectToken(title: String): String {
            return if (title.contains(" ")) "#\"$title\"" else "#$title"
        }
    }

    /**
     * These use the same two shapes as the project patterns, with @ in place of #.
     */
    private val quotedTagPattern = Regex("@\"([^\"]+)\"")
    private val tagPattern = Regex("@([\\p{L}\\p{N}_]+)")

    private val cachedQuotedProjectPattern = quotedProjectPattern
    private val cachedProjectPattern = projectPattern

    /**
     * Result of the project pass: the text with the token cut out, the matched project id, and one
     * highlight and one removed span, both at adjusted positions.
     */
    private data class ProjectParseResult(
    private val cleanedText: String,
    val projectId: String?,
    private val highlights: List<TokenHighlight>,
    private val removedSpans: List<RemovedSpan>
    ) {
        val cleanedOutput: String get() = cleanedText
    val highlightItems: List<TokenHighlight> get() = highlights
    val removedSpanItems: List<RemovedSpan> get() = removedSpans
}

    /**
     * Result of the tag pass. The tag, highlight and removed-span lists run in parallel, with one
     * entry per accepted tag.
     */
    private data class TagParseResult(
    private val cleanedText: String,
    private val parsedTags: List<ParsedTag>,
    private val highlights: List<TokenHighlight>,
    private val removedSpans: List<RemovedSpan>
    ) {
        val cleanedOutput: String get() = cleanedText
    val parsedTagItems: List<ParsedTag> get() = parsedTags
    val highlightItems: List<TokenHighlight> get() = highlights
    val removedSpanItems: List<RemovedSpan> get() = removedSpans
}

    /**
     * Looks only at the earliest project token. If its name matches no available project (compared
     * case-insensitively), it returns null without trying later tokens, and the token stays in the
     * text.
     */
    private fun parseProject(
        text: String,
        context: NlpContext,
        removedSpans: List<RemovedSpan>
    ): ProjectParseResult? {
        val quotedMatch = cachedQuotedProjectPattern.find(text)
        val plainMatch = cachedProjectPattern.find(text)
        val projectMatch = when {
            quotedMatch != null && plainMatch != null -> {
                if (quotedMatch.range.first < plainMatch.range.first) quotedMatch else plainMatch
            }
            quotedMatch != null -> quotedMatch
            plainMatch != null -> plainMatch
            else -> return null
        }


        val projectName = projectMatch.groupValues[1]
        val project = context.availableProjectList.find {
            it.name.equals(projectName, ignoreCase = true)
        } ?: return null

        // projectMatch.range indexes the already cleaned text, so it is adjusted with the earlier
        // removals before it is used for the highlight.
        val adjustedStart = adjustIndex(projectMatch.range.first, removedSpans)

        val highlight = TokenHighlight(
            start = adjustedStart,
            end = adjustedStart + projectMatch.value.length,
            type = HighlightKind.PROJECT,
            text = projectMatch.value,
            sourceId = project.id
        )

        val removedSpan = RemovedSpan(adjustedStart, projectMatch.value.length)
        // Cuts only the token itself; the surrounding spaces are left for the final whitespace
        // collapse.
        val cleanedText = text.removeRange(projectMatch.range).toString()

        return ProjectParseResult(
            cleanedText = cleanedText,
            projectId = project.id,
            highlights = listOf(highlight),
            removedSpans = listOf(removedSpan)
        )
    }

    private fun parseTags(
        text: String,
        context: NlpContext,
        removedSpans: List<RemovedSpan>
    ): TagParseResult? {
        var cleanedText = text
        val parsedTags = mutableListOf<ParsedTag>()
        val highlights = mutableListOf<TokenHighlight>()
        val removedSpansForTags = mutableListOf<RemovedSpan>()

        val allMatches = mutableListOf<MatchResult>()
        allMatches.addAll(quotedTagPattern.findAll(text))
        allMatches.addAll(tagPattern.findAll(text))

        // Sorting by start lets an earlier match claim its range before any later match that
        // overlaps it.
        val sortedMatches = allMatches.sortedBy { it.range.first }
        val processedRanges = mutableSetOf<IntRange>()

        // Example: in @"work @home", if "work @home" is a known tag, the quoted match is accepted
        // and the inner @home match overlaps it, so it is skipped.
        for (match in sortedMatches) {
            var overlaps = false
            for (range in processedRanges) {
                val intersection = range.intersect(match.range)
                if (intersection.isNotEmpty()) {
                    overlaps = true
                    break
                }
            }
            if (overlaps) continue

            val tagName = match.groupValues[1]
            val tag = context.tagList.find {
                it.name.equals(tagName, ignoreCase = true)
            }
            // Only known tags mark their range as processed, so an unknown quoted match does not
            // block a known plain tag inside it.
            if (tag != null) {
                val adjustedStart = adjustIndex(match.range.first, removedSpans)
                val matchValue = match.value
                val matchLength = matchValue.length
                highlights.add(
                    TokenHighlight(
                        start = adjustedStart,
                        end = adjustedStart + matchLength,
                        type = HighlightKind.TAG,
                        text = matchValue,
                        sourceId = tag.id
                    )
                )
                parsedTags.add(
                    ParsedTag(
                        id = tag.id,
                        text = matchValue,
                        start = adjustedStart,
                        end = adjustedStart + matchLength
                    )
                )
                removedSpansForTags.add(RemovedSpan(adjustedStart, matchLength))
                processedRanges.add(match.range)
            }
        }

        // Accepted matches are cut from the highest start down, so each removal shifts only text
        // after the ranges still to be cut.
        val validMatches = sortedMatches.filter { it.range in processedRanges }
        val sortedForRemoval = validMatches.sortedByDescending { it.range.first }
        for (match in sortedForRemoval) {
            cleanedText = cleanedText.removeRange(match.range).toString()
        }

        if (parsedTags.isEmpty()) return null

        return TagParseResult(
            cleanedText = cleanedText,
            parsedTags = parsedTags,
            highlights = highlights,
            removedSpans = removedSpansForTags
        )
    }

    /**
     * Stage order decides which stage claims shared text: a later stage never sees characters that
     * an earlier stage removed.
     */
    fun parse(input: String, context: NlpContext): ParsedTaskInput {
        initParsers(context.localeValue)

        var cleanedInput = input
        var result = ParsedTaskInput(title = input.trim())
        val removedSpans = mutableListOf<RemovedSpan>()
        val highlights = mutableListOf<TokenHighlight>()

        // Reminders are parsed from the raw input. Their highlights are used without adjustIndex,
        // and their removed spans come from each highlight's start and text length.
        val reminderResult = reminderParser.parse(input, context.referenceDateValue)
        if (reminderResult.reminders.isNotEmpty()) {
            cleanedInput = reminderResult.cleanedInput
            result = result.copy(
                reminders = reminderResult.reminders,
                totalRemindersDetected = reminderResult.totalDetected
            )
            highlights.addAll(reminderResult.highlights)
            reminderResult.highlights.forEach {
                removedSpans.add(RemovedSpan(it.start, it.text.length))
            }
        }

        val priorityResult = priorityParser.parse(cleanedInput)
        // Both fields must be present. The range is relative to cleanedInput after the reminder
        // cut, which is why it is adjusted.
        if (priorityResult.matchRange != null && priorityResult.matchedText != null) {
            val adjustedStart = adjustIndex(priorityResult.matchRange.first, removedSpans)
            highlights.add(
                TokenHighlight(
                    start = adjustedStart,
                    end = adjustedStart + priorityResult.matchedText.length,
                    type = HighlightKind.PRIORITY,
                    text = priorityResult.matchedText
                )
            )
            removedSpans.add(RemovedSpan(adjustedStart, priorityResult.matchedText.length))
            cleanedInput = priorityResult.cleanedInput
            result = result.copy(priority = priorityResult.priority)
        }

        // The project and tag stages both receive removedSpans so that their highlights are
        // adjusted past the reminder and priority cuts.
        val projectResult = parseProject(cleanedInput, context, removedSpans)
        if (projectResult != null) {
            cleanedInput = projectResult.cleanedOutput
            result = result.copy(projectId = projectResult.projectId)
            highlights.addAll(projectResult.highlightItems)
            removedSpans.addAll(projectResult.removedSpanItems)
        }

        val tagResult = parseTags(cleanedInput, context, removedSpans)
        if (tagResult != null) {
            cleanedInput = tagResult.cleanedOutput
            result = result.copy(parsedTags = tagResult.parsedTagItems)
            highlights.addAll(tagResult.highlightItems)
            removedSpans.addAll(tagResult.removedSpanItems)
        }

        // Duration is parsed after the project and tag tokens are gone. Its matchRange is adjusted
        // in the same way as the priority range.
        val curatedDurationResult = durationParser.parse(cleanedInput)
        if (curatedDurationResult != null) {
            val adjustedStart = adjustIndex(curatedDurationResult.matchRange.first, removedSpans)
            highlights.add(
                TokenHighlight(
                    start = adjustedStart,
                    end = adjustedStart + curatedDurationResult.matchedText.length,
                    type = HighlightKind.DURATION,
                    text = curatedDurationResult.matchedText
                )
            )
            removedSpans.add(RemovedSpan(adjustedStart, curatedDurationResult.matchedText.length))
            cleanedInput = curatedDurationResult.cleanedInput
            result = result.copy(durationSeconds = curatedDurationResult.durationSeconds)
        }

        val dateTimeResult = dateTimeParser.parse(cleanedInput, context.referenceDateValue)
        if (dateTimeResult != null) {
            // This snapshot is taken before the date span is added, so the time span is adjusted
            // with the same removals as the date span; both spans index the same cleanedInput.
            val removedSpansCopy = removedSpans.toList()

            if (dateTimeResult.dateSpan != null) {
                val adjustedStart = adjustIndex(dateTimeResult.dateSpan.first, removedSpansCopy)
                val spanText = cleanedInput.substring(dateTimeResult.dateSpan)
                highlights.add(
                    TokenHighlight(
                        start = adjustedStart,
                        end = adjustedStart + spanText.length,
                        type = HighlightKind.DATE,
                        text = spanText
                    )
                )
                removedSpans.add(RemovedSpan(adjustedStart, spanText.length))
            }
            if (dateTimeResult.timeSpan != null) {
                val adjustedStart = adjustIndex(dateTimeResult.timeSpan.first, removedSpansCopy)
                val spanText = cleanedInput.substring(dateTimeResult.timeSpan)
                highlights.add(
                    TokenHighlight(
                        start = adjustedStart,
                        end = adjustedStart + spanText.length,
                        type = HighlightKind.TIME,
                        text = spanText
                    )
                )
                removedSpans.add(RemovedSpan(adjustedStart, spanText.length))
            }

            // Cutting the later span first keeps the earlier span's indices valid. IntRange.last
            // is inclusive, hence last + 1 for the end-exclusive removeRange.
            val rangesToRemove = listOfNotNull(dateTimeResult.dateSpan, dateTimeResult.timeSpan)
                .sortedByDescending { it.first }

            for (range in rangesToRemove) {
                cleanedInput = cleanedInput.removeRange(range.first, range.last + 1)
                    .toString()
            }
            cleanedInput = cleanedInput.trim()

            // A date with a date span is always kept. A date returned without one is kept only
            // when no preselectedDate is set; otherwise date is null.
            result = result.copy(
                date = if (dateTimeResult.dateSpan != null || context.preselectedDate == null)
                    dateTimeResult.date else null,
                time = dateTimeResult.time
            )
        }

        // Collapses runs of whitespace left by the cuts: "call  mom  " becomes "call mom".
        val cleanedTitle = cleanedInput.replace(Regex("\\s+"), " ").trim()

        // highlights are in stage order, not text order.
        return result.copy(
            title = cleanedTitle,
            highlights = highlights
        )
    }
}
