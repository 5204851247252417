package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Kotlin's mapOf(pairs): the pairs in their order, a later key replacing an earlier one. */
public final class MapUtil {
    private MapUtil() {
    }

    public static Map<String, Object> mapOf(TypeInfo... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (TypeInfo pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
