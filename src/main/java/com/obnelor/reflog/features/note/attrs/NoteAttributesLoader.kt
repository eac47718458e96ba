/*
 * Parses note text into task attributes with NlpParser, running parseText on ioDispatcher with a
 * context that loadContext fills once and caches. A version counter, raised by each parse request
 * and each reset method, makes an older parseText still in flight drop its result, while lastText
 * stops the same text from being parsed again.
 */
package com.obnelor.reflog.features.note.attrs

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.nlp.NlpContext
import app.nlp.NlpParser
import app.nlp.ParsedTaskInput
import java.time.LocalDate

class NoteAttributesLoader(
        private val parser: NlpParser,
        private val ioDispatcher: CoroutineDispatcher,
        private val loadContext: suspend () -> NlpContext
) {

    var nlpContext: NlpContext? = null
        private set

    private var lastText: String? = null
    private var version = 0

    /**
     * Loads the context once and caches it in nlpContext; later calls reuse it until
     * refreshNlpContext replaces it.
     */
    suspend fun loadNlpContext(): NlpContext {
        var n = nlpContext
        if (n == null) {
            n = loadContext()
        }

        nlpContext = n
        return n
    }

    suspend fun parseText(input: String, time: LocalDate): ParsedTaskInput? {
        val textStr = input
        // Text equal to the last accepted parse gives null, so null means nothing new to apply.
        if (textStr == lastText) return null

        // Example: call A takes version 1, then call B starts and takes 2 while A parses, so A
        // sees 1 != 2 and returns null.
        val version = ++version
        val context = loadNlpContext().copy(preselectedDate = time)
        val parsed = withContext(ioDispatcher) {
            parser.parse(textStr, context)
        }

        // A newer request was started while this one was parsing; drop this result.
        if (version != this.version) {
            return null
        }

        lastText = textStr
        return parsed
    }

    fun parseSync(text: String, context: NlpContext, date: LocalDate?): ParsedTaskInput {
        // Runs on the caller's thread with the given context, and the bump makes any pending
        // parseText return null.
        version += 1
        lastText = text
        return parser.parse(text, context.copy(preselectedDate = date))
    }

    suspend fun refreshNlpContext() {
        // Does nothing until a context is cached, and it keeps all other fields, replacing only
        // tags and projects.
        val n = nlpContext ?: return
        val data = loadContext()
        nlpContext = n.copy(
                tags = data.tags,
                projects = data.projects,
                availableProjects = data.availableProjects
        )
    }

    fun clearTextState() {
        lastText = null
        version++
    }

    fun resetTextState() {
        lastText = null
        version++
    }

    fun invalidateVersion() {
        version++
    }
}
