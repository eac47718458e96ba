package com.obnelor.reflog.domain.nlp.datetime

/** A run of [length] characters cut out of the typed text at [start], an index in that text. */
data class RemovedSpan(val start: Int, val length: Int)
