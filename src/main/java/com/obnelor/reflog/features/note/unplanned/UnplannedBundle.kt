/*
 * Rebuilds two route objects from a Bundle's is_root flag; a missing key yields false.
 */
package com.obnelor.reflog.features.note.unplanned

import android.os.Bundle

fun Bundle.toUnplannedNotesRoute(): UnplannedNotesRoute = UnplannedNotesRoute(getBoolean(
    "is_root",
    false
))

fun Bundle.toUnplannedTasksScreen(): UnplannedTasksScreen = UnplannedTasksScreen(getBoolean("is_root", false))
