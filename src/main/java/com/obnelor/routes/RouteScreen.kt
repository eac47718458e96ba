package com.obnelor.routes

import android.content.Context

/**
 * A screen the router shows; its title is read for the toolbar.
 */
interface RouteScreen {
    fun getTitle(context: Context): String
}
