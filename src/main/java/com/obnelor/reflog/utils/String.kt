/*
 * Adds a CharSequence extension that passes the text to ArabicNumerals.normalizeArabicDigits and
 * returns its String result.
 */
package com.obnelor.reflog.utils

fun CharSequence.cleanArabicNumerals(): String = ArabicNumerals.normalizeArabicDigits(this)
