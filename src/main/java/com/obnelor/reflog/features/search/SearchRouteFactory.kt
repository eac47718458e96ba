package com.obnelor.reflog.features.search

import com.obnelor.routes.Router

object SearchRouteFactory {
    /**
     * Wraps the given source in a SearchRoute.
     */
    fun create(source: String): Router {
        return SearchRoute(source = source)
    }
}
