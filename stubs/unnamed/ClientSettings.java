// Stand-in for Play services' GoogleApi.Settings (Play services is a program on the device that no
// registry here serves): how a client reaches Play services, DEFAULT for the SMS retriever.
package unnamed;

public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();
}
