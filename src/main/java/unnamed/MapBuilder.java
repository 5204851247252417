package unnamed;

import java.util.LinkedHashMap;

/** A map filled with put(); build() gives the map itself. */
public final class MapBuilder extends LinkedHashMap<String, Object> {
    public MapBuilder build() {
        return this;
    }
}
