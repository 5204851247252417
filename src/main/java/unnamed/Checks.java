/*
 * Throws IllegalStateException with the message; the Void return never happens.
 */
package unnamed;

/** Kotlin's error(message). */
public final class Checks {
    private Checks() {
    }

    public static Void error(String message) {
        throw new IllegalStateException(message);
    }
}
