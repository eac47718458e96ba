package com.obnelor.reflog.features.purchases.showcase

/**
 * The title row at the top of the showcase list (view_showcase_section_header); it carries no
 * data of its own.
 */
object SectionHeader
