// Stand-in for Play services' Api.ApiOptions (Play services is a program on the device that no
// registry here serves): the options of an API client, NONE for the SMS retriever.
package unnamed;

public final class ApiOptions {
    public static final ApiOptions NONE = new ApiOptions();
}
