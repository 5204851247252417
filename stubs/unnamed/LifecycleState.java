// Stand-in for the Flutter embedding's lifecycle states (a host program that no registry here
// serves): the state of an EngineActivity as its lifecycle registry reports it.
package unnamed;

public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
