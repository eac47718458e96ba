package com.obnelor.reflog.domain.nlp.datetime

// Maps an index in text with spans removed back to its position in the original text.
fun adjustIndex(index: Int, removed: List<RemovedSpan>): Int {
    var adjusted = index
    // Spans are applied in start order so earlier shifts count; index 5 with a span at start 2,
    // length 3, gives 8.
    removed.sortedBy { it.start }.forEach { span ->
        if (span.start <= adjusted) {
            adjusted += span.length
        }
    }
    return adjusted
}
