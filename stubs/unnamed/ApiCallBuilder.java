// Stand-in for Play services' TaskApiCall.Builder (Play services is a program on the device that
// no registry here serves): a call to Play services with the features it needs.
package unnamed;

public final class ApiCallBuilder {
    public Runnable call;
    public ApiFeature[] features;
    public int methodKey;

    public static ApiCallBuilder create() {
        return new ApiCallBuilder();
    }

    /**
     * Returns itself; Play services builds a TaskApiCall.
     */
    public ApiCallBuilder build() {
        return this;
    }
}
