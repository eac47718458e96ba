package widgetconfig

import app.theme.FontScale

/**
 * The widget font scale stored under [id]; an unknown id gives the regular scale.
 */
fun fontScaleFromId(id: Int): FontScale = FontScale.values().firstOrNull { it.id == id } ?: FontScale.REGULAR
