package com.obnelor.reflog.widgets.adapter;

import androidx.recyclerview.selection.ItemDetailsLookup;

/**
 * Has a single abstract method returning the item's ItemDetails, so a lambda can implement it.
 */
public interface StatefulItem {
    ItemDetailsLookup.ItemDetails<String> getState();
}
