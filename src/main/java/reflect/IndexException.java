/*
 * ResolutionException for an unknown field index; index 3 gives "An unknown field for index 3".
 */
package reflect;

import org.jetbrains.annotations.NotNull;

public final class IndexException extends ResolutionException {
    public IndexException(@NotNull String msg) {
        super(msg);
    }

    public IndexException(int index) {
        this("An unknown field for index " + index);
    }
}
