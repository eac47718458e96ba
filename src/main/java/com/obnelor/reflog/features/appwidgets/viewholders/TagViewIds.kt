package com.obnelor.reflog.features.appwidgets.viewholders

import com.obnelor.reflog.R

/**
 * The tag slots of a timeline row, in order: each pair is the view id of a tag's name and of its
 * colour dot.
 */
val tagViewIds: List<Pair<Int, Int>> = listOf(
    R.id.tag1 to R.id.tagColor1,
    R.id.tag2 to R.id.tagColor2,
    R.id.tag3 to R.id.tagColor3
)
