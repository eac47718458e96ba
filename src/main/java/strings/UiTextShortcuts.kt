package strings

import app.ui.UiText
import app.ui.toUiText

/** This string resource id as a UiText. */
fun Int.res(): UiText = toUiText(this)

/** This plain string as a UiText. */
fun String.text(): UiText = toUiText(this)
