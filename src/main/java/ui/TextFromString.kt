package ui

import app.ui.TextResources
import app.ui.UiText

/** A plain text as a UiText (`getString(id).fromString()`). */
fun String.fromString(): UiText = TextResources.fromText(this)
