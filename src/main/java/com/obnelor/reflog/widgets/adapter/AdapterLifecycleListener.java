/*
 * Listener interface with prepare and release callbacks for an adapter's lifecycle.
 */
package com.obnelor.reflog.widgets.adapter;

public interface AdapterLifecycleListener {
   void onPrepare();

   void onRelease();
}
