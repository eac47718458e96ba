package com.obnelor.reflog.widgets.adapter

/**
 * A row that bulk selection can pick; its selection key is the id of the note it shows.
 */
interface SelectableItem {
    val noteKey: String
}
