/*
 * Exposes a label string and an integer priority.
 */
package app.model2;

public interface Labeled {
    int getPriority();

    String getLabel();
}
