/*
 * Checked IOException whose message appends " is too large" to the name; callers read the bare
 * name back through fileName.
 */
package unnamed;

import java.io.IOException;

/** A shared file too large to copy; fileName is the name it would have had. */
public final class FileTooLargeException extends IOException {
    public final String fileName;

    public FileTooLargeException(String fileName) {
        super(fileName + " is too large");
        this.fileName = fileName;
    }
}
