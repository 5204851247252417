package unnamed;

import kotlin.ranges.RangesKt;

/** Kotlin's Float.coerceIn. */
public final class MathUtils {
    private MathUtils() {
    }

    public static float coerceIn(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
