/*
 * Builds the list of schema migrations that the database builder registers. Each step is created
 * once as a private top-level value when this file's class is first loaded, and migrations()
 * gathers all thirty-three of them into a new array on every call. Room picks which of them to run
 * from each object's start and end versions, not from its position in the array, and follows the
 * chain from the installed version up to the current one.
 */
package com.obnelor.reflog.core.db

import androidx.room.migration.Migration
import app.db.migrations.Migration1To2
import app.db.migrations.Migration2To3
import app.db.migrations.Migration3To4
import app.db.migrations.Migration4To5
import app.db.migrations.Migration5To6
import app.db.migrations.Migration6To7
import app.db.migrations.Migration7To8
import app.db.migrations.Migration8To9
import app.db.migrations.Migration9To10
import app.db.migrations.Migration10To11
import app.db.migrations.Migration11To12
import app.db.migrations.Migration12To13
import app.db.migrations.Migration13To14
import app.db.migrations.Migration14To15
import app.db.migrations.Migration15To16
import app.db.migrations.Migration16To17
import app.db.migrations.Migration17To18
import app.db.migrations.Migration18To19
import app.db.migrations.Migration19To20
import app.db.migrations.Migration20To21
import app.db.migrations.Migration21To22
import app.db.migrations.Migration22To23
import app.db.migrations.Migration23To24
import app.db.migrations.Migration24To25
import app.db.migrations.Migration25To26
import app.db.migrations.Migration26To27
import app.db.migrations.Migration27To28
import app.db.migrations.Migration28To29
import app.db.migrations.Migration29To30
import app.db.migrations.Migration30To31
import app.db.migrations.Migration31To32
import app.db.migrations.Migration32To33
import app.db.migrations.Migration33To34

/**
 * The instances are kept in private values so repeated calls to migrations() hand Room the same
 * objects instead of constructing new ones; each constructor runs only once, at class
 * initialization.
 */
private val MIGRATION_1_to_2 = Migration1To2()

private val MIGRATION_2_to_3 = Migration2To3()

private val MIGRATION_3_to_4 = Migration3To4()

private val MIGRATION_4_to_5 = Migration4To5()

private val MIGRATION_5_to_6 = Migration5To6()

private val MIGRATION_6_to_7 = Migration6To7()

private val MIGRATION_7_to_8 = Migration7To8()

private val MIGRATION_8_to_9 = Migration8To9()

private val MIGRATION_9_to_10 = Migration9To10()

private val MIGRATION_10_to_11 = Migration10To11()

private val MIGRATION_11_to_12 = Migration11To12()

private val MIGRATION_12_to_13 = Migration12To13()

private val MIGRATION_13_to_14 = Migration13To14()

private val MIGRATION_14_to_15 = Migration14To15()

private val MIGRATION_15_to_16 = Migration15To16()

private val MIGRATION_16_to_17 = Migration16To17()

private val MIGRATION_17_to_18 = Migration17To18()

private val MIGRATION_18_to_19 = Migration18To19()

private val MIGRATION_19_to_20 = Migration19To20()

private val MIGRATION_20_to_21 = Migration20To21()

private val MIGRATION_21_to_22 = Migration21To22()

private val MIGRATION_22_to_23 = Migration22To23()

private val MIGRATION_23_to_24 = Migration23To24()

private val MIGRATION_24_to_25 = Migration24To25()

private val MIGRATION_25_to_26 = Migration25To26()

private val MIGRATION_26_to_27 = Migration26To27()

private val MIGRATION_27_to_28 = Migration27To28()

private val MIGRATION_28_to_29 = Migration28To29()

private val MIGRATION_29_to_30 = Migration29To30()

private val MIGRATION_30_to_31 = Migration30To31()

private val MIGRATION_31_to_32 = Migration31To32()

private val MIGRATION_32_to_33 = Migration32To33()

private val MIGRATION_33_to_34 = Migration33To34()

/**
 * Returns a fresh array on each call, so a caller may spread or alter it without touching the
 * shared values. A new schema step needs both a value above and an entry here; if any step on the
 * path from an installed version is absent, the builder in ReflogDb has no destructive fallback
 * and Room fails to open the database.
 */
fun migrations(): Array<Migration> {
    // Listed in ascending version order for readability only; duplicates or gaps are not checked
    // here, and a step left out of this list is never applied even if its value exists above.
    return arrayOf(
            MIGRATION_1_to_2,
            MIGRATION_2_to_3,
            MIGRATION_3_to_4,
            MIGRATION_4_to_5,
            MIGRATION_5_to_6,
            MIGRATION_6_to_7,
            MIGRATION_7_to_8,
            MIGRATION_8_to_9,
            MIGRATION_9_to_10,
            MIGRATION_10_to_11,
            MIGRATION_11_to_12,
            MIGRATION_12_to_13,
            MIGRATION_13_to_14,
            MIGRATION_14_to_15,
            MIGRATION_15_to_16,
            MIGRATION_16_to_17,
            MIGRATION_17_to_18,
            MIGRATION_18_to_19,
            MIGRATION_19_to_20,
            MIGRATION_20_to_21,
            MIGRATION_21_to_22,
            MIGRATION_22_to_23,
            MIGRATION_23_to_24,
            MIGRATION_24_to_25,
            MIGRATION_25_to_26,
            MIGRATION_26_to_27,
            MIGRATION_27_to_28,
            MIGRATION_28_to_29,
            MIGRATION_29_to_30,
            MIGRATION_30_to_31,
            MIGRATION_31_to_32,
            MIGRATION_32_to_33,
            MIGRATION_33_to_34
    )
}
