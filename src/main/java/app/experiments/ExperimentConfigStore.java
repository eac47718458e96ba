/*
 * Declares a keyed store for experiment values: typed long and String reads, a presence check,
 * refresh, and apply, save and clear operations that each take a NoArgAction.
 */
package app.experiments;

import functions.NoArgAction;

public interface ExperimentConfigStore {

    long getLongValue(String key);

    String getStringValue(String key);

    boolean hasValue(String key);

    void refresh();

    void applyConfig(final NoArgAction action);

    void saveConfig(final NoArgAction action);

    void clearConfig(final NoArgAction action);

}
