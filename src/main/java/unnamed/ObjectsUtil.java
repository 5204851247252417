package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's equality of two nullable values. */
public final class ObjectsUtil {
    private ObjectsUtil() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
