/*
 * Holds compile-time constants: two boolean bulk-breakdown flags and a bulk query limit of 300.
 */
package com.obnelor.reflog.core.db

const val USE_BULK_BREAKDOWN = true
const val TEST_BULK_BREAKDOWN = false
const val BULK_QUERY_LIMIT = 300
