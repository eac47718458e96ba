/*
 * Interface that resolves a string from an integer tag and optional format arguments.
 */
package com.obnelor.reflog.utils

interface ResourceProvider {
    fun getString(tag: Int, vararg formatArgs: Any): String
}
