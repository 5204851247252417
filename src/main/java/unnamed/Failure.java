/*
 * Throws IllegalStateException with the reason and the file's path joined without a separator.
 */
package unnamed;

import java.io.File;

/** A failure on a file: the reason, then the file's path. */
public final class Failure {
    private Failure() {
    }

    public static Void forFile(File file, String reason) {
        return Checks.error(reason + file);
    }
}
