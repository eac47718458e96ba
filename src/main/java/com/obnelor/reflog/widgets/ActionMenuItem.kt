package com.obnelor.reflog.widgets

/** An entry of an action menu: its id, icon drawable and title string. */
interface ActionMenuItem {
    fun getIcon(): Int

    fun getId(): String

    fun getTitle(): Int
}
