/*
 * Data class implementing ForBackup, supplying all three properties through its constructor.
 */
package com.obnelor.reflog.core.db.entity

data class GDriveSync(
        override val itemId: String,
        override val syncId: String,
        override val syncedAt: Long
) : ForBackup
