// Stand-in for the Flutter embedding's FlutterActivity, the host of the Dart engine, which no
// registry here serves. It runs no Dart: it keeps the channels that configureEngine() opens, by
// name, and reports its lifecycle state as Flutter's lifecycle registry does.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;
import java.util.Map;

public class EngineActivity extends Activity {
    public static final class LifecycleRegistry {
        public Lifecycle.State state = Lifecycle.State.INITIALIZED;
    }

    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry();
    public final Map<String, DartChannel> channels = new HashMap<>();

    /** Opens the channels to Dart; called from onCreate, as Flutter calls configureFlutterEngine. */
    public void configureEngine() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.state = Lifecycle.State.CREATED;
        // The base configureEngine is empty, while FlutterActivity's default
        // configureFlutterEngine registers the generated plugins.
        configureEngine();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.state = Lifecycle.State.STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.state = Lifecycle.State.RESUMED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleRegistry.state = Lifecycle.State.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleRegistry.state = Lifecycle.State.CREATED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.state = Lifecycle.State.DESTROYED;
    }
}
