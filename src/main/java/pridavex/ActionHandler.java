package pridavex;

import selection.SelectionConfig;
import selection.TaskSource;

/**
 * Pairs a task source with a settable selection config and a reset hook.
 */
public interface ActionHandler {

    TaskSource getTaskSource();

    void setConfig(SelectionConfig config);

    void reset();

}
