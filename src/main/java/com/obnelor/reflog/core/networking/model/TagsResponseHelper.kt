/*
 * Lazily maps a response's tags by integer id the first time it is used, then turns a list of ids
 * into the matched tags' string ids, dropping ids it does not find.
 */
package com.obnelor.reflog.core.networking.model

class TagsResponseHelper(private val response: HasTags) {

    private val tagsMap by lazy {
        response.tags.mapToServerId()
    }

    fun tags(ids: List<Int>?): List<String>? {
        return ids?.mapNotNull { tagsMap[it]?.id }
    }
}
