// Stand-in for the Flutter embedding's MethodChannel.Result (a host program that no registry here
// serves): the one answer to a call on a DartChannel.
package unnamed;

public interface ResultSender {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
