/*
 * Declares one counting operation that takes an Int limit and returns an Int.
 */
package com.obnelor.reflog.core.db.dao

interface CountDao {

    fun countTaskOrNote(limit: Int): Int
}
