/*
 * Holds the picker's immutable snapshot: a load flag plus full, recent and selected tag maps keyed
 * by id.
 */
package com.obnelor.reflog.features.tags.component

import app.tags.MiniTag

internal data class State(val initialized: Boolean = false,
                          val tags: Map<String, MiniTag> = emptyMap(),
                          val recentTags: Map<String, MiniTag> = emptyMap(),
                          val selectedTags: Map<String, MiniTag> = emptyMap())
