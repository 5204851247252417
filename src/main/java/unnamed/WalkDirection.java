package unnamed;

import kotlin.io.FileWalkDirection;

/** The order of a file walk: BOTTOM_UP gives a directory after its contents. */
public enum WalkDirection {
    BOTTOM_UP(FileWalkDirection.BOTTOM_UP);

    public final FileWalkDirection direction;

    WalkDirection(FileWalkDirection direction) {
        this.direction = direction;
    }
}
