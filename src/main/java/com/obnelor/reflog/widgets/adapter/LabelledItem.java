/*
 * Defines a single method that returns an item's label as a string.
 */
package com.obnelor.reflog.widgets.adapter;

public interface LabelledItem {
    String getLabel();
}
