/*
 * Heading row model; a null subtitle hides the subtitle line when bound.
 */
package com.obnelor.reflog.features.settings

import v5.TextResource

data class SettingsSectionWithSubtitle(
        val title: TextResource,
        val subtitle: TextResource? = null
)
