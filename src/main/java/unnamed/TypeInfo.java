package unnamed;

/** A pair: a map's key and its value. */
public final class TypeInfo {
    public final String first;
    public final Object second;

    public TypeInfo(String first, Object second) {
        this.first = first;
        this.second = second;
    }
}
