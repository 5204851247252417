// Stand-in for Play services' call that starts the SMS user consent retriever (Play services is a
// program on the device that no registry here serves). On a device, Play services would then wait
// for one SMS and send SMS_RETRIEVED with a consent intent; here the tests and the start send that
// broadcast through Robolectric, so the call itself does nothing.
package unnamed;

public final class StartRetrieverCall implements Runnable {
    public StartRetrieverCall(ApiClient client) {
    }

    @Override
    public void run() {
    }
}
