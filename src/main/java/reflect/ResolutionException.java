/*
 * Unchecked IllegalArgumentException subtype carrying a message and, optionally, the cause that
 * made resolution fail.
 */
package reflect;

import org.jetbrains.annotations.NotNull;

public class ResolutionException extends IllegalArgumentException {
    public ResolutionException(@NotNull String msg) {
        super(msg);
    }

    public ResolutionException(@NotNull String msg, @NotNull Throwable cause) {
        super(msg, cause);
    }
}
