// Stand-in for the Flutter embedding's MethodCall (a host program that no registry here serves):
// one call on a DartChannel, its method's name and its arguments.
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key of a Map argument; null for any other argument. */
    public Object argument(String key) {
        // Flutter throws ClassCastException for arguments that are neither Map nor JSON.
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
