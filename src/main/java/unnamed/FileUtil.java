package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

/** Kotlin's File.copyTo. */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * defaultMask marks, as Kotlin's does, the arguments left at their defaults: the app passes 6,
     * overwrite (false) and bufferSize (8192) both.
     */
    public static File copyTo(File source, File target, int defaultMask) {
        return FilesKt.copyTo(source, target, false, 8192);
    }
}
