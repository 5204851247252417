package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Kotlin's close at the end of use: a failure to close is added to the one that ended the use. */
public final class Closeables {
    private Closeables() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
