/*
 * Listener interface with start and stop callbacks for adapter events.
 */
package com.obnelor.reflog.widgets.adapter;

public interface AdapterEventListener {
   void onStart();

   void onStop();
}
