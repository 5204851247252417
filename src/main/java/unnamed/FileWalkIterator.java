package unnamed;

import java.io.File;
import java.util.Iterator;

/** The files of a FileWalk, in its order; none when the start does not exist. */
public final class FileWalkIterator extends ComputingIterator<File> {
    private final Iterator<File> files;

    public FileWalkIterator(FileWalk walk) {
        files = walk.walk.iterator();
    }

    @Override
    protected void computeNext() {
        if (files.hasNext()) {
            setNext(files.next());
        } else {
            done();
        }
    }
}
