package unnamed;

import kotlin.collections.AbstractIterator;

/** An iterator whose computeNext() gives each element with setNext() and ends it with done(). */
public abstract class ComputingIterator<T> extends AbstractIterator<T> {
}
