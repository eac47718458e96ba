/*
 * A Closeable handle whose of method returns one shared instance for every input. The constructor
 * stores nothing, and close does nothing.
 */
package app.util.handle;

import java.io.Closeable;

public final class ResultHandle implements Closeable {
    private static final ResultHandle EMPTY_HANDLE = new ResultHandle(false, null);

    private ResultHandle(boolean noZip, Source source) {
    }


    public static ResultHandle of(boolean noZip, Outcome outcome) {
        return EMPTY_HANDLE;
    }

    @Override
    public final void close() {
    }
}
