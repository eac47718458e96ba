/*
 * Declares callbacks for running a search with a task action and a set of values, and for changing
 * a filter.
 */
package com.obnelor.reflog.features.search;

import java.util.Set;

import pridavex.TaskAction;

public interface SearchCallback {
    void onSearch(TaskAction taskAction, boolean include, Set<String> values);

    void onFilterChanged(boolean enabled, boolean notify);
}
