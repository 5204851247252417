package unnamed;

import java.io.File;

import kotlin.io.FileTreeWalk;

/** Kotlin's File.walk: the start and every file and directory below it. */
public final class FileWalk {
    public final FileTreeWalk walk;

    /** defaultMask marks the arguments left at Kotlin's defaults; the app passes 0, none. */
    public FileWalk(File start, WalkDirection direction, int defaultMask) {
        walk = new FileTreeWalk(start, direction.direction);
    }
}
