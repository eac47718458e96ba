/*
 * Declares a handler that exposes a String item key provider, accepts a String SelectionTracker
 * and can be reset.
 */
package pridavex;

import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.SelectionTracker;

public interface ActionHandler {

    ItemKeyProvider<String> getTaskSource();

    void setConfig(SelectionTracker<String> config);

    void reset();

}
