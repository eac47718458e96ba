/*
 * Holds a section header whose title is a UiText.
 */
package com.obnelor.reflog.features.purchases

import app.ui.UiText

data class SectionHeader(val title: UiText)
