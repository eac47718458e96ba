/*
 * Holds two optional float values named first and last; data-class equality compares both.
 */
package com.obnelor.reflog.core.db.entity

data class BoardOrder(
        val first: Float?,
        val last: Float?
)
