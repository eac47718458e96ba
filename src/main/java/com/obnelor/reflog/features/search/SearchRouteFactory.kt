/*
 * Builds a SearchRoute whose query is the given source string.
 */
package com.obnelor.reflog.features.search

import com.obnelor.routes.RouterPath

object SearchRouteFactory {
    fun create(source: String): RouterPath {
        return SearchRoute(query = source)
    }
}
