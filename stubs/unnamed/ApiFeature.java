// Stand-in for Play services' Feature (Play services is a program on the device that no registry
// here serves): a feature that a call needs from Play services, by name and version.
package unnamed;

public final class ApiFeature {
    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
