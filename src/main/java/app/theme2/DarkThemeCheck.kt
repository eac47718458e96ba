package app.theme2

import android.content.Context

/** Whether the context's theme is a dark one (the call form of Context.isDarkThemeActive). */
fun isDarkThemeActive(context: Context): Boolean = context.isDarkThemeActive
