/*
 * Pairs a setting key with its text value, which may be null.
 */
package com.obnelor.reflog.features.settings.config

data class ConfigRow(
    val key: String,
    val value: String?,
)
