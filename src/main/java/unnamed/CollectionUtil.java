package unnamed;

import kotlin.collections.CollectionsKt;

/** Kotlin's size of an Iterable that is a Collection, else its default of 10. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static int sizeOrDefault(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
