/*
 * Returns a new random (version 4) UUID in its standard 36-character hyphenated string form.
 */
package com.obnelor.reflog.utils

import java.util.UUID

fun newId(): String = UUID.randomUUID().toString()
