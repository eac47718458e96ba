/*
 * Defines two no-argument callbacks, primary and secondary, neither returning a value.
 */
package com.obnelor.reflog.widgets.adapter;

public interface AdapterCallbacks {
    void onPrimary();

    void onSecondary();
}
