/*
 * Defines a route that builds its title from an Android Context and reports availability.
 */
package com.obnelor.routes;

import android.content.Context;

public interface RouteProvider {
    String getTitle(Context context);
    boolean isAvailable();
}
