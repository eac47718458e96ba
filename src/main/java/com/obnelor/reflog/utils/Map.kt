/*
 * Turns a null or empty map into null and leaves a non-empty map as it is.
 */
package com.obnelor.reflog.utils

fun <K, V> Map<K, V>?.emptyAsNull(): Map<K, V>? = this?.ifEmpty { null }
