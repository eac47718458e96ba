/*
 * Holds a list id with nullable first and last float order values.
 */
package com.obnelor.reflog.core.db.entity

data class BoardListOrder(val id: String, val first: Float?, val last: Float?)
