package colors

/** The colour as "#RRGGBB", alpha dropped: the form the calendar tables store. */
fun Int.toHexString(): String = app.ui.toHexString(this)
