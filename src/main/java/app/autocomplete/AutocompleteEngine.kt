/*
 * Detects whether the text just before the cursor ends in an @tag or #project token and builds a
 * short, ranked suggestion list for it. complete checks the cursor and the word boundary, then
 * tries four regexes in a fixed priority order. It hands the chosen item list, the typed query and
 * the token's start index to buildResult, which filters, ranks and caps the list. Project items
 * come from buildItems, which marks locked projects and moves them after the unlocked ones.
 */
package app.autocomplete

import app.sorting.Project
import app.tags.MiniTag

object AutocompleteEngine {

    /**
     * Detects autocomplete context at [cursor] position in [text].
     * Returns null if no autocomplete token is active.
     */
    fun complete(
        text: String,
        cursor: Int,
        tags: List<MiniTag>,
        projects: List<Project>,
        lockedProjectIds: Set<String>
    ): AutocompleteResult? {
        if (cursor > text.length) return null

        // Only text before the cursor is searched, and every pattern is anchored with $, so a
        // token counts only if it ends exactly at the cursor.
        val before = text.substring(0, cursor)
        val after = if (cursor < text.length) text.substring(cursor) else ""

        // Must be at a word boundary (end of input, whitespace, or punctuation after cursor)
        if (after.isNotEmpty() && after[0].isLetterOrDigit()) return null

        // Quoted and unquoted @tag / #project tokens ending at the cursor
        val quotedTagMatch = Regex("@\"([^\"]*)$").find(before)
        // The unquoted forms allow only letters, marks, digits and underscore after the sigil, so
        // a bare "@" matches with an empty query. The quoted forms accept anything up to the
        // cursor except a closing quote.
        val tagMatch = Regex("@([\\p{L}\\p{M}\\p{N}_]*)$").find(before)
        val quotedProjMatch = Regex("#\"([^\"]*)$").find(before)
        val projMatch = Regex("#([\\p{L}\\p{M}\\p{N}_]*)$").find(before)

        // Quoted beats unquoted, and tags beat projects. For before = `x @"a @b`, both tag regexes
        // match, but the quoted one wins with query `a @b` and a start index at the first @.
        return when {
            quotedTagMatch != null -> buildResult(
                AutocompleteType.TAG,
                tags.map { AutocompleteItem(it.id, it.name, it.color) },
                quotedTagMatch.groupValues[1],
                quotedTagMatch.range.first
            )
            tagMatch != null -> buildResult(
                AutocompleteType.TAG,
                tags.map { AutocompleteItem(it.id, it.name, it.color) },
                tagMatch.groupValues[1],
                tagMatch.range.first
            )
            quotedProjMatch != null -> buildResult(
                AutocompleteType.PROJECT,
                buildItems(projects, lockedProjectIds),
                quotedProjMatch.groupValues[1],
                quotedProjMatch.range.first
            )
            projMatch != null -> buildResult(
                AutocompleteType.PROJECT,
                buildItems(projects, lockedProjectIds),
                projMatch.groupValues[1],
                projMatch.range.first
            )
            else -> null
        }
    }

    /**
     * sortedBy is stable, so unlocked projects keep their input order, followed by the locked
     * projects, also in their input order.
     */
    private fun buildItems(projects: List<Project>, lockedProjectIds: Set<String>): List<AutocompleteItem> =
        projects.map { project ->
            AutocompleteItem(
                id = project.id,
                title = project.name,
                color = project.color,
                isLocked = lockedProjectIds.contains(project.id)
            )
        }.sortedBy { it.isLocked }

    private fun buildResult(
        type: AutocompleteType,
        items: List<AutocompleteItem>,
        query: String,
        start: Int
    ): AutocompleteResult {
        // With an empty query, the first 8 items are returned unfiltered in their given order.
        val filtered = if (query.isEmpty()) {
            items.take(8)
        } else {
            val lowerQuery = query.lowercase()
            // Case-insensitive prefix matches are ranked ahead of substring-only matches, and both
            // lists are disjoint. Example: for the query "pro" and the items "My pro", "Project",
            // "Other", the result is ["Project", "My pro"].
            val startsWith = items.filter { it.title.lowercase().startsWith(lowerQuery) }
            val contains = items.filter { !it.title.lowercase().startsWith(lowerQuery)
                    && it.title.lowercase().contains(lowerQuery) }
            (startsWith + contains).take(8)
        }

        // The exact-match flag checks every item, not just the 8 kept, and ignores case.
        val exactMatch = query.isNotEmpty() && items.any { it.title.equals(query, ignoreCase = true) }

        return AutocompleteResult(type, filtered, query, start, exactMatch)
    }
}
