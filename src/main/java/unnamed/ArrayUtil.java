package unnamed;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;

/** Kotlin's Array.filterNotNull. */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static <T> ArrayList<T> filterNotNull(T[] array) {
        return ArraysKt.filterNotNullTo(array, new ArrayList<T>());
    }
}
