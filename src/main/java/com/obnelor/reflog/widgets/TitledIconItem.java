/*
 * Defines an item exposing a string id plus integer title and icon values.
 */
package com.obnelor.reflog.widgets;

public interface TitledIconItem {
    String getId();

    int getTitle();

    int getIcon();
}
