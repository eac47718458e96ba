/*
 * Pairs a string id with an integer count.
 */
package com.obnelor.reflog.core.db.entity

data class BoardListCount(val id: String, val count: Int)
