/*
 * Groups rows under an id and title; filtering copies it with fewer rows.
 */
package com.obnelor.reflog.features.settings.config

data class ConfigSection(
    val id: String,
    val title: String,
    val rows: List<ConfigRow>,
)
