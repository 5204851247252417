// Stand-in for the Flutter embedding's MethodChannel (the Dart engine is a host program that no
// registry here serves). The native side sets its handler and invokes the Dart side; the Dart
// side, played by the tests and the start, attaches dartHandler and calls in with send().
package unnamed;

public final class DartChannel {
    public interface Handler {
        void onMethodCall(MethodCall call, ResultSender result);
    }

    public final String name;
    private Handler handler;
    /** The Dart side's handler of what the native side invokes; null until Dart listens. */
    public Handler dartHandler;

    public DartChannel(EngineActivity activity, String name) {
        this.name = name;
        activity.channels.put(name, this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Sends a call to the Dart side, or drops it when Dart is not listening; callback may be null. */
    public void invoke(String method, Object arguments, ResultSender callback) {
        Handler dart = dartHandler;
        // Without a Dart handler the callback is never called, where Flutter answers
        // notImplemented.
        if (dart != null) {
            // Runs the Dart handler at once on this thread, where Flutter delivers it
            // asynchronously.
            dart.onMethodCall(new MethodCall(method, arguments), callback);
        }
    }

    /** A call from the Dart side; a handler's RuntimeException answers error, as Flutter's does. */
    public void send(MethodCall call, ResultSender result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
