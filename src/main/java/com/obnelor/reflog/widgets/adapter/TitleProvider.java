package com.obnelor.reflog.widgets.adapter;

/**
 * Supplies a display title for an adapter page.
 */
public interface TitleProvider {
   String getTitle();
}
